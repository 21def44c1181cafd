/*
 * Hub screen for personal and enterprise verification. Each resume clears the cached image paths
 * used by the two forms, fetches the user's verification record, stores it in App.userInfo and
 * shows the two status strings from ValidateUtils. Taps open PersonalActivity or
 * EnterpriseActivity only when the statuses allow it, and the first-registration flag is passed
 * on. In first-registration mode the back arrow is hidden and an underlined link leads to
 * MainActivity instead.
 */
package com.brameria.ework.ui.validate;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.ValidateRequest;
import com.brameria.ework.net.response.ValidateResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.SharedPrefUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证界面
 *
 */
public class ValidateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the intent in onCreate and passed on to the form screens as "true".
     */
    private boolean isFirstRegist = false;
    private TextView id_validate_jump_to_main;

    @ViewInject(R.id.titlebar_left)
    private View titlebar_left;

    @ViewInject(R.id.validate_tv_personal)
    private TextView validate_tv_personal;
    @ViewInject(R.id.validate_personal)
    private View validate_personal;

    @ViewInject(R.id.validate_tv_enterprise)
    private TextView validate_tv_enterprise;
    @ViewInject(R.id.validate_enterprise)
    private View validate_enterprise;

    /**
     * Both stay null until the first fetch succeeds, so taps before then fall through to the
     * in-review toast.
     */
    private String people;
    private String enterprise;

    /**
     * 当运行此Activity 时，调用的方法.
     */

    protected void onStart() {
        super.onStart();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_validate);
        App.getInstance().addActivity(this);
        ViewUtils.inject(this);
        init();
        Intent intent = getIntent();
        id_validate_jump_to_main = (TextView) findViewById(R.id.id_validate_jump_to_main);
        id_validate_jump_to_main.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   // 下划线
        // Any non-null, non-empty value counts as first registration.
        if (intent.getStringExtra("isFirstRegist") != null && !intent.getStringExtra("isFirstRegist").equals("")) {
            isFirstRegist = true;
            titlebar_left.setVisibility(View.GONE);
            id_validate_jump_to_main.setOnClickListener(this);
        } else {
            id_validate_jump_to_main.setVisibility(View.GONE);
        }

    }

    /**
     * The back arrow gets a listener even in first-registration mode, where onCreate then hides
     * it.
     */
    private void init() {
        titlebar_left.setOnClickListener(this);
        validate_personal.setOnClickListener(this);
        validate_enterprise.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 清除本地保存图片
        SharedPrefUtils.saveString("key_e_cardpath", "");
        SharedPrefUtils.saveString("key_e_shoppath", "");
        SharedPrefUtils.saveString("key_e_taxpath", "");
        SharedPrefUtils.saveString("key_e_scenepath", "");
        SharedPrefUtils.saveString("key_p_photopath", "");
        SharedPrefUtils.saveString("key_p_cardpath", "");

        // 获取认证信息
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.id);
        ValidateRequest.selectValidateMessage(params, new ErrorCallBack() {

            @Override
            public void onSuccess(String json) {

                try {
                    // Takes the first record of the reply. An empty list or unparsable JSON throws
                    // and ends in the catch with a toast.
                    App.userInfo.validate = JsonHelper.jsonToObject(json, ValidateResponse.class).list.get(0);
                    ObjectUtils.saveUserInfo(App.userInfo);
                    people = ValidateUtils.people();
                    enterprise = ValidateUtils.enterprise();

                    validate_tv_personal.setText(people);
                    validate_tv_enterprise.setText(enterprise);

                    // Verified shows grey (0xff999999) and every other status shows orange
                    // (0xfff39800).
                    validate_tv_personal.setTextColor(people.equals("已认证") ? 0xff999999 : 0xfff39800);
                    validate_tv_enterprise.setTextColor(enterprise.equals("已认证") ? 0xff999999 : 0xfff39800);

                } catch (Exception e) {
                    ToastUtils.showToast("认证信息加载失败！");
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                super.onError(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.validate_personal:
                // The personal form opens only once a status is loaded and while the enterprise
                // status is not under review.
                if (!TextUtils.isEmpty(people) && !"审核中".equals(enterprise)) {
                    Intent intent = new Intent(this, PersonalActivity.class);
                    if (isFirstRegist) {
                        intent.putExtra("isFirstRegist", "true");
                    }
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("审核状态中，不能进行认证");
                }
                break;
            case R.id.validate_enterprise:
                // Mirrors the personal rule. It also refuses when personal verification is already
                // done, judged from the shown text, which after a fetch equals people.
                if (!TextUtils.isEmpty(enterprise) && !"审核中".equals(people)) {
                    if (validate_tv_personal.getText().toString().trim().equals("已认证")) {
                        ToastUtils.showToast("已通过个人认证，不能再认证企业");
                    } else {
                        Intent intent = new Intent(this, EnterpriseActivity.class);
                        if (isFirstRegist) {
                            intent.putExtra("isFirstRegist", "true");
                        }
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast("审核状态中，不能进行认证");
                }

                break;
            // This id has a listener only in first-registration mode.
            case R.id.id_validate_jump_to_main:
                startActivity(new Intent(ValidateActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void addActivity() {
        App.getInstance().addActivity(this);
    }
}
