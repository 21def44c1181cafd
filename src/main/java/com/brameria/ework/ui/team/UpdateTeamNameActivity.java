/*
 * Edits a group's name: a text watcher shows a live count out of 10, and the commit button checks
 * the trimmed name for emptiness, the 10-character limit and the allowed-character pattern before
 * calling TeamRequest.updateGroupName. On success it returns result code 10001 with the new name
 * in the "name" extra, which TeamInfoActivity puts on screen.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Pattern;

/**
 * 更改团队名称
 */
public class UpdateTeamNameActivity extends BaseActivity {

    @ViewInject(R.id.titlebar_name)
    private TextView titlebar_name;
    @ViewInject(R.id.nickname_context)
    private EditText nickname_context;
    @ViewInject(R.id.nickname_tip)
    private TextView nickname_tip;
    /**
     * Latest text from onTextChanged; afterTextChanged runs after it within the same edit and
     * reads it for the counter.
     */
    private CharSequence temp;
    private Pattern pattern;
    private String str;
    private String groupnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_uptate_teamname);
        groupnum = getIntent().getStringExtra("groupnum");
        ViewUtils.inject(this);
        init();

        // Accepts one or more characters from the CJK ideograph ranges plus \w (ASCII letters,
        // digits and underscore); for example "Team_1" passes, while "Team 1" fails on the space.
        str = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]+$";
        pattern = Pattern.compile(str);
    }

    private void init() {
        titlebar_name.setText("修改团队名称");
        nickname_context.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Example: typing a third character shows "3/10"; reaching exactly 10 characters
                // also shows the length toast.
                nickname_tip.setText(temp.length() + "/10");
                if (temp.length() == 10) {
                    ToastUtils.showToast("团队名称最长10个字");
                }
            }
        });
    }

    @OnClick(R.id.titlebar_back)
    public void leftClick(View view) {
        finish();
    }

    @OnClick(R.id.titlebar_commit)
    public void confirmClick(View view) {
        // The checks run in order: empty, then more than 10 characters, then the pattern; the
        // first failure shows its toast and returns without sending a request.
        final String newName = nickname_context.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToast("团队名称不能为空！");
            return;
        } else {  // 判断是否含有特殊字符
            if (newName.length() > 10) {
                ToastUtils.showToast("团队名称不能超过10个字符");
                return;
            } else {
                if (!pattern.matcher(newName).matches()) {
                    ToastUtils.showToast("团队名称不能含有特殊字符！");
                    return;
                } else {
                    TeamRequest.updateGroupName(new LoadingDialog(this), App.userInfo.id, groupnum, newName, new ErrorCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            ToastUtils.showToast("修改团队名称成功");
                            Intent intent = new Intent();
                            intent.putExtra("name", newName);
                            // 10001 is the code that TeamInfoActivity's onActivityResult looks for
                            // to update the displayed name.
                            setResult(10001, intent);
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void addActivity() {
        App.getInstance().addActivity(this);
    }
}
