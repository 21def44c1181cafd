/*
 * Builds a hiring post from the user's input (work time, pay unit, headcount, payment mode, price
 * and a short message) and sends it to the server. onCreate injects the annotated views, then init
 * finds the other views, sets the default radio states, reads the work type and an optional friend
 * list from the intent, and fills in defaults. onClick handles every click: the radios, the
 * headcount counter, the time picker and the message dialog. Its commit branch checks the input,
 * builds one parameter map and posts it to the friend endpoint when friend ids exist, or else to
 * the general recruiting endpoint. The picked time comes back through onActivityResult, and the
 * unit and isOnline flags set by the radios decide the unit and paytype values sent.
 */
package com.brameria.ework.ui.home.people;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.FriendBean;
import com.brameria.ework.dialog.InputWordDialog;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.callback.InputCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.NumberResponse;
import com.brameria.ework.net.response.OrderResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.home.common.FindCommonWaitActivity;
import com.brameria.ework.ui.select.SelectDateTimeActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.brameria.ework.widget.ShowListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布找人工作 功能：找朋友/普通招人
 */
public class FindPeopleCommitActivity extends BaseActivity implements View.OnClickListener {

    // 用工时间 //
    @ViewInject(R.id.commit_time)
    private View commit_time;

    /**
     * Shows useTime cut to its first 16 characters, the date plus hours and minutes.
     */
    @ViewInject(R.id.commit_edit_time)
    private TextView commit_edit_time;

    // 标题 //
    @ViewInject(R.id.commit_info)
    private TextView commit_info;

    // 我的认证 //
    @ViewInject(R.id.commit_name)
    private TextView commit_name;

    // 单位：每天 | 每小时 //
    @ViewInject(R.id.id_money_unit_day)
    private TextView id_money_unit_day;

    @ViewInject(R.id.id_money_unit_hour)
    private TextView id_money_unit_hour;

    /**
     * These views are not injected; init assigns them with findViewById, and that must happen
     * before initDatas and initEvent touch them.
     */
    private RelativeLayout id_unit_day_layout;

    private RelativeLayout id_unit_hour_layout;

    private ImageView id_image_unit_day;

    private ImageView id_image_unit_hour;

    // 人员数量 //
    @ViewInject(R.id.commit_edit_peoplenum)
    private EditText commit_edit_peoplenum;

    /**
     * Shows "元/天" or "元/时"; changeType switches it together with the unit flag.
     */
    private TextView id_money_unit;

    private ImageView id_people_count_image_plus;

    private ImageView id_people_count_image_reduction;

    // 线上 / 线下支付 //
    @ViewInject(R.id.id_text_online)
    private TextView id_text_online;

    @ViewInject(R.id.id_text_unonline)
    private TextView id_text_unonline;

    private RelativeLayout commit_rb_online;

    private RelativeLayout commit_rb_unonline;

    private ImageView id_image_online;

    private ImageView id_image_unonline;

    // 选择的好友，有好友时可见 //
    @ViewInject(R.id.commit_friend)
    private View commit_friend;

    // 出价介绍 //
    @ViewInject(R.id.commit_edit_money)
    private TextView commit_edit_money;

    @ViewInject(R.id.commit_content)
    private View commit_content;

    @ViewInject(R.id.commit_edit_content)
    private TextView commit_edit_content;

    // ListView元素 取决于选择列表大小 //
    @ViewInject(R.id.commit_slist)
    private ShowListView commit_slist;

    // 提交发布 //
    @ViewInject(R.id.commit_commit)
    private View commit_commit;

    @ViewInject(R.id.titlebar_left)
    private View titlebar_left;

    /*
     * 定义的几个自己需要的参数
     */
    private String content = "";// 需求

    /**
     * premoney and peoplenum are read from their views only when the post is submitted.
     */
    private String premoney;// 用工单价

    /**
     * "0" for offline and "1" for online, set from isOnline at submit time.
     */
    private String paytype;// 付款方式

    /**
     * Friend ids joined by "~", or "" when no friends were passed; a non-empty value sends the
     * post to the friend endpoint.
     */
    private String touserId;// 选择的好友id

    /**
     * Must have at least 16 characters in "yyyy-MM-dd HH:mm" form, because the display and the
     * picker defaults cut it with fixed substring indices.
     */
    private String useTime; // 用工时间

    private String peoplenum;// 人员数

    private String brief;// 工种

    private List<FriendBean> friends;

    /**
     * true means per day and is sent as "天"; false means per hour and is sent as "时". The default,
     * per day, matches the radio that initDatas marks.
     */
    private boolean unit = true;

    /**
     * false means offline payment, which matches the radio that initDatas selects by default.
     */
    private boolean isOnline = false;

    /*
     * 载入界面，UI的设置及相关初始化工作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e_ui_findpeople_commit);
        // Must run after setContentView so the @ViewInject fields resolve; init depends on them.
        ViewUtils.inject(this);

        init();
    }

    /*
     * 初始化
     */
    private void init() {
        // 单位选择
        id_unit_day_layout = (RelativeLayout) findViewById(R.id.id_unit_day_layout);
        id_unit_hour_layout = (RelativeLayout) findViewById(R.id.id_unit_hour_layout);
        // 在线支付相关 //
        commit_rb_online = (RelativeLayout) findViewById(R.id.commit_rb_online);
        commit_rb_unonline = (RelativeLayout) findViewById(R.id.commit_rb_unonline);

        // 单位找工作天｜小时
        id_image_unit_day = (ImageView) findViewById(R.id.id_image_unit_day);
        id_image_unit_hour = (ImageView) findViewById(R.id.id_image_unit_hour);

        // 在线线下
        id_image_online = (ImageView) findViewById(R.id.id_image_online);
        id_image_unonline = (ImageView) findViewById(R.id.id_image_unonline);
        //
        id_money_unit = (TextView) findViewById(R.id.id_money_unit);
        id_people_count_image_plus = (ImageView) findViewById(R.id.id_people_count_image_plus);
        id_people_count_image_reduction = (ImageView) findViewById(R.id.id_people_count_image_reduction);

        // Both calls use the views found just above, so they cannot move before those lookups.
        initDatas();
        initEvent();

        // 工种
        brief = getIntent().getStringExtra("brief");
        // 朋友集合
        friends = (List<FriendBean>) getIntent().getSerializableExtra("selectList");
        //
        if ("已认证".equals(ValidateUtils.enterprise())) {
            commit_name.setText(Html.fromHtml("公司认证 ：<font color='#333333'>" + App.userInfo.validate.enterpriseValidate.name + "</font>"));
        } else if ("已认证".equals(ValidateUtils.driver())) {
            commit_name.setText(Html.fromHtml("司机认证 ：<font color='#333333'>" + App.userInfo.realname + "</font>"));
        } else if ("已认证".equals(ValidateUtils.people())) {
            commit_name.setText(Html.fromHtml("个人认证 ：<font color='#333333'>" + App.userInfo.realname + "</font>"));
        }
        commit_info.setText(Html.fromHtml("我在 <font color='#F39800'>" + App.location.address + "</font> 找 <font color='#F39800'>" + brief
                + "</font> 的人才"));
        // 人员数默认1
        commit_edit_peoplenum.setText("1");
        // 选择的好友id，以~分隔
        touserId = "";
        // For example, friends with ids 12 and 34 give touserId "12~34", and the headcount becomes
        // 2, replacing the default "1".
        if (friends != null && friends.size() > 0) {
            for (FriendBean item : friends) {
                touserId = touserId + (TextUtils.isEmpty(touserId) ? "" : "~") + item.friendId;
            }
            // setPeoplenum
            peoplenum = friends.size() + "";
            commit_edit_peoplenum.setText(peoplenum);
            commit_slist.setAdapter(new FindFriendAdapter());
            commit_friend.setVisibility(View.VISIBLE);
        }
        // setTime
        useTime = DateUtils.getMinuteAfterDate(DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm:ss"), 30);
        /** 这里控制小时分钟显示 */
        commit_edit_time.setText((useTime.substring(0, 16)));

        // These are the injected views; the radios and counter icons get their listeners in
        // initEvent.
        titlebar_left.setOnClickListener(this);
        commit_commit.setOnClickListener(this);
        commit_time.setOnClickListener(this);
        commit_content.setOnClickListener(this);

    }

    /*
     * 单选项默认状态
     */
    private void initDatas() {
        // 单位找工作天｜小时
        id_image_unit_day.setBackgroundResource(R.drawable.e_ui_money_radio_down);
        // Selected options are drawn orange (243,152,0) with the "down" drawable and unselected
        // ones grey (150,150,150), so pay per day and offline payment start selected.
        id_image_unit_hour.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
        id_money_unit_day.setTextColor(Color.argb(255, 243, 152, 0));
        id_money_unit_hour.setTextColor(Color.argb(255, 150, 150, 150));
        id_money_unit.setText("元/天");
        // 在线线下
        id_image_online.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
        id_image_unonline.setBackgroundResource(R.drawable.e_ui_money_radio_down);
        id_text_online.setTextColor(Color.argb(255, 150, 150, 150));
        id_text_unonline.setTextColor(Color.argb(255, 243, 152, 0));
    }

    /*
     * 增加找人数
     */
    private void plusPeopleNum() {
        // Empty text is written back unchanged; otherwise the value goes up by one, so "3" becomes
        // "4". Integer.parseInt throws on text that is not a number.
        String tempCount = commit_edit_peoplenum.getText().toString().trim();
        if (tempCount != null && !tempCount.equals("")) {
            tempCount = (Integer.parseInt(tempCount) + 1) + "";
        }
        commit_edit_peoplenum.setText(tempCount);
    }

    /*
     * 减少找人数，最少为1
     */
    private void reductionPeopleNum() {
        String tempCount = commit_edit_peoplenum.getText().toString().trim();
        // "1" and "0" stay as they are, so the counter buttons never go below 1; "5" becomes "4",
        // and empty text is kept.
        if (tempCount != null && !tempCount.equals("") && !tempCount.equals("0") && !tempCount.equals("1")) {
            tempCount = (Integer.parseInt(tempCount) - 1) + "";
        }
        commit_edit_peoplenum.setText(tempCount);
    }

    /*
     * 注册点击事件
     */

    private void initEvent() {

        // 天的radio
        id_unit_day_layout.setOnClickListener(this);
        // 小时的radio
        id_unit_hour_layout.setOnClickListener(this);
        // 在线的 radio
        commit_rb_online.setOnClickListener(this);
        // 线下
        commit_rb_unonline.setOnClickListener(this);
        // 图标人数+
        id_people_count_image_plus.setOnClickListener(this);
        // 图标人数－
        id_people_count_image_reduction.setOnClickListener(this);
    }

    /*
     * 更改单位
     */

    private void changeType(View v) {
        // Any view other than the day layout counts as the hour choice.
        if (v.getId() == R.id.id_unit_day_layout) {
            Toast.makeText(this, "每人每天", Toast.LENGTH_SHORT).show();
            unit = true;
            id_image_unit_day.setBackgroundResource(R.drawable.e_ui_money_radio_down);
            id_image_unit_hour.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
            id_money_unit.setText("元/天");
            id_money_unit_day.setTextColor(Color.argb(255, 243, 152, 0));
            id_money_unit_hour.setTextColor(Color.argb(255, 150, 150, 150));

        } else {
            Toast.makeText(this, "每人每小时", Toast.LENGTH_SHORT).show();
            id_image_unit_day.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
            id_image_unit_hour.setBackgroundResource(R.drawable.e_ui_money_radio_down);
            id_money_unit.setText("元/时");
            id_money_unit_hour.setTextColor(Color.argb(255, 243, 152, 0));
            id_money_unit_day.setTextColor(Color.argb(255, 150, 150, 150));
            unit = false;
        }
    }

    /*
     * 更改payType支付方式
     */

    private void changePayType(View v) {
        // Any view other than the online layout counts as offline.
        if (v.getId() == R.id.commit_rb_online) {
            id_image_online.setBackgroundResource(R.drawable.e_ui_money_radio_down);// 在线
            id_image_unonline.setBackgroundResource(R.drawable.e_ui_money_radio_normal);
            id_text_online.setTextColor(Color.argb(255, 243, 152, 0));
            id_text_unonline.setTextColor(Color.argb(255, 150, 150, 150));
            isOnline = true;
        } else {
            id_image_online.setBackgroundResource(R.drawable.e_ui_money_radio_normal);// 线下
            id_image_unonline.setBackgroundResource(R.drawable.e_ui_money_radio_down);
            id_text_online.setTextColor(Color.argb(255, 150, 150, 150));
            id_text_unonline.setTextColor(Color.argb(255, 243, 152, 0));
            isOnline = false;
        }
        Toast.makeText(this, (isOnline ? "线上支付" : "线下支付"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // One handler for every listener registered in init and initEvent, told apart by view id.
        switch (v.getId()) {
        // 标题
        case R.id.titlebar_left:
            finish();
            break;
        // 用工时间
        case R.id.commit_time:
            Bundle bundle = new Bundle();
            // Fixed substrings split useTime into parts: [0,4) year, [5,7) month, [8,10) day,
            // [11,13) hour and [14,16) minute. The picker starts with request code 0, and its
            // result comes back in onActivityResult.
            if (TextUtils.isEmpty(useTime)) {
                useTime = DateUtils.currentDateByFormat("yyyy-MM-dd HH:mm");
            }
            bundle.putString("defaultYear", useTime.substring(0, 4));
            bundle.putString("defaultMonth", useTime.substring(5, 7));
            bundle.putString("defaultDay", useTime.substring(8, 10));
            bundle.putString("defaultHour", useTime.substring(11, 13));

            bundle.putString("defaultMinute", useTime.substring(14, 16));
            ActivityUtils.startActivityForResult(this, SelectDateTimeActivity.class, 0, bundle);
            break;
        // 单位天//
        case R.id.id_unit_day_layout:
            changeType(v);
            break;
        // 单位小时//
        case R.id.id_unit_hour_layout:
            changeType(v);
            break;

        // 在线支付按钮//
        case R.id.commit_rb_online:
            changePayType(v);
            break;
        // 线下支付按钮//
        case R.id.commit_rb_unonline:
            changePayType(v);
            break;

        // 图标人数+
        case R.id.id_people_count_image_plus:
            plusPeopleNum();
            break;
        // 图标人数－
        case R.id.id_people_count_image_reduction:
            reductionPeopleNum();
            break;
        // 工作内容
        case R.id.commit_content:
            // The dialog's callback stores the message in content, which starts as "" and is sent
            // as-is on submit.
            final InputWordDialog editContent = new InputWordDialog(this, new InputCallBack() {
                @Override
                public void onFinish(String message) {
                    content = message;
                    commit_edit_content.setText(message);
                }
            });
            editContent.getEditText().setHint("输入捎句话");
            editContent.getEditText().setSingleLine(true);
            editContent.show();
            break;
        // 发布
        case R.id.commit_commit:
            premoney = commit_edit_money.getText().toString().trim();
            peoplenum = commit_edit_peoplenum.getText().toString().trim();
            // 判断过程
            if (isOnline == false) {
                paytype = "0";
            } else {
                paytype = "1";
            }
            // Checks run in order (time, price, headcount) and stop at the first failure with a
            // toast; a headcount of "0" is rejected just like an empty one.
            if (TextUtils.isEmpty(useTime)) {
                ToastUtils.showToast("用工时间不能为空");
                return;
            }
            if (TextUtils.isEmpty(premoney)) {
                ToastUtils.showToast("出价不能为空");
                return;
            }
            if (TextUtils.isEmpty(peoplenum) || peoplenum.equals("0")) {
                ToastUtils.showToast("人数不能为空");
                return;
            }
            // Both endpoints take the same map, and friendId is added only on the friend path.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", App.userInfo.id);
            params.put("lat", App.location.lat);
            params.put("lon", App.location.lon);
            params.put("address", App.location.address);
            params.put("brief", brief);
            params.put("useTime", useTime);
            params.put("premoney", premoney);
            params.put("peoplenum", peoplenum);
            params.put("paytype", paytype);
            params.put("content", content);
            params.put("unit", unit ? "天" : "时");
            if (!TextUtils.isEmpty(touserId)) {
                // 有选择的好友时传递friendId
                params.put("friendId", touserId);

                // On success the friend path parses an OrderResponse and opens
                // FindCommonOrderActivity with type "0", the order id, its coordinates and the
                // unit, closing this screen.
                HomeRequest.saveFriendEmpoy(new LoadingDialog(this), params, new ErrorCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        OrderResponse response = JsonHelper.jsonToObject(json, OrderResponse.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("type", "0");
                        bundle2.putString("id", response.id);
                        bundle2.putString("lat", response.lat);
                        bundle2.putString("lon", response.lon);
                        bundle2.putString("unit", unit ? "天" : "时");
                        ActivityUtils.startActivityAndFinish(FindPeopleCommitActivity.this, FindCommonOrderActivity.class, bundle2);
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtils.e(msg);
                        // Logs the message, then falls back to the base callback's error handling.
                        super.onError(msg);
                    }
                });
                // Without this return, the general recruiting request would also be sent.
                return;
            }
            // On success the general path parses a NumberResponse and opens FindCommonWaitActivity
            // with its id, number and dvalue plus the posted address, brief, paytype, headcount
            // and unit, closing this screen.
            HomeRequest.saveRecruitInfor(new LoadingDialog(this), params, new ErrorCallBack() {
                @Override
                public void onSuccess(String json) {
                    NumberResponse response = JsonHelper.jsonToObject(json, NumberResponse.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", response.id);
                    bundle.putString("number", response.number);
                    bundle.putString("dvalue", response.dvalue);
                    bundle.putString("address", App.location.address);
                    bundle.putString("brief", brief);
                    bundle.putString("paytype", paytype);
                    bundle.putString("peoplenum", peoplenum);
                    bundle.putString("unit", unit ? "天" : "时");
                    // 启动参数activity传递
                    ActivityUtils.startActivityAndFinish(FindPeopleCommitActivity.this, FindCommonWaitActivity.class, bundle);
                }
            });
            break;
        }
    }

    /**
     * Each row is a new TextView reading "content (telephone)"; convertView is not reused.
     */
    private class FindFriendAdapter extends MyAdapter {
        // 数量
        @Override
        public int getCount() {
            return friends.size();
        }

        // item
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendBean bean = friends.get(position);
            TextView tv = new TextView(getBaseContext());
            tv.setText(bean.content + " (" + bean.telephone + ")");
            tv.setTextColor(0xff333333);
            return tv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result that carries a "datetime" bundle. A startDate such as
        // yyyy-MM-dd plus " " plus a startTime of HH:mm makes the 16 characters that the display
        // and the picker defaults rely on.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("datetime");
            if (bundle != null) {
                useTime = bundle.getString("startDate") + " " + bundle.getString("startTime");
                commit_edit_time.setText((useTime.substring(0, 16)));
            }
        }
    }

    /*
     * 集合管理
     */
    @Override
    public void addActivity() {
        // Registers this screen in the App-wide activity collection.
        App.getInstance().addActivity(this);
    }

}
