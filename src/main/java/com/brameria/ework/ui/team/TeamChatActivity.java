/*
 * Hosts a group chat screen: onCreate reads the "type" and "groupnum" extras, shows one of two
 * title bars and adds a TeamChatFragment into layout_chat_listview. The search icon swaps that
 * container for a ChaTRecordFragment filtered by the typed text. The title-bar menu toggles a
 * dropdown together with the layout_lucency overlay, and bn records whether they are hidden. Group
 * info is opened for a result, and a RESULT_CANCELED reply to request code 0 makes the chat
 * fragment reload. A receiver for "finish_action", registered in onCreate and removed in
 * onDestroy, closes the screen when the broadcast names this group.
 */
package com.brameria.ework.ui.team;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.home.work.FindWorkFastActivity;
import com.brameria.ework.utils.InputTools;

/**
 * 实时沟通（群聊相关）
 */
public class TeamChatActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "TeamChatActivity";

    private TextView inviteMembers;  // 添加成员
    private String name;             // 群聊名称
    /**
     * Read from the intent in onCreate and passed on to the chat fragment; onCreate calls equals
     * on it, so the intent must carry a "type" extra.
     */
    private String type;             //0:群聊(需要加入） 1：群聊（已经加入）
    private String groupnum;         // 群号
    private LinearLayout layout_chat_listview;        // 聊天记录
    /**
     * Holds the initial add from onCreate and, later, each search replace; a new transaction is
     * begun each time because a committed one cannot be committed again.
     */
    private FragmentTransaction transaction;
    private RelativeLayout layout_title_0;   //0:群聊(需要加入） 1：群聊（已经加入）
    private String orderNum;
    // title 0
    private TextView tv_title;    // 群聊标题
    private LinearLayout titlebar_menu, titlebar_back1;     // 展开的单选框
    /**
     * This screen's menu, set by initViews.
     */
    public LinearLayout layout; // 菜单
    private ImageView titlebar_back2, iv_search;  // 返回
    // title 1
    private LinearLayout layout_title_1;
    private EditText team_et;

    private LinearLayout content;
    private TextView tv_teamInfo, tv_qiangDan; // 群资料 、 我要抢单


    /**
     * True while the dropdown menu and overlay are hidden; every menu-toggling branch of onClick
     * flips it together with both views, so the three stay in step.
     */
    private boolean bn = true;

    /**
     * This screen's chat fragment, created in onCreate. onActivityResult has it reload the chat.
     */
    public TeamChatFragment chartFragment;
    public LinearLayout layout_lucency;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private GroupReceiver receiver;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_chartop);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        groupnum = intent.getStringExtra("groupnum");

        initViews();
        // Type "0" shows title bar 0 with the group name from the "name" extra, and "1" shows
        // title bar 1, which holds the search field; any other value leaves both bars as the
        // layout defines them and never reads "name".
        if (type.equals("0")) {                // 0：群聊(需要加入）
            name = intent.getStringExtra("name");
            layout_title_0.setVisibility(View.VISIBLE);
            layout_title_1.setVisibility(View.GONE);
            tv_title.setText(name);
        } else if (type.equals("1")) {        // 1：群聊（已经加入）
            layout_title_1.setVisibility(View.VISIBLE);
            layout_title_0.setVisibility(View.GONE);
        }

        // The fragment gets the same group number and type through its arguments, so it loads the
        // chat for this group.
        chartFragment = new TeamChatFragment();
        Bundle arguments = new Bundle();
        arguments.putString("groupnum", groupnum);
        arguments.putString("type", type);
        chartFragment.setArguments(arguments);
        transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.layout_chat_listview, chartFragment);
        transaction.commit();

        // Registered after the views and fragment are set up; a "finish_action" broadcast whose
        // "groupnum" extra equals this screen's group finishes it.
        receiver = new GroupReceiver();
        IntentFilter intentFilter = new IntentFilter("finish_action");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Looks up every view from e_ui_chartop and routes the clickable ones to onClick; it must run
     * after setContentView and before onCreate changes the title bars' visibility.
     */
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        titlebar_back1 = (LinearLayout) findViewById(R.id.titlebar_back1);
        titlebar_back2 = (ImageView) findViewById(R.id.titlebar_back2);
        titlebar_menu = (LinearLayout) findViewById(R.id.titlebar_menu);
        layout = (LinearLayout) findViewById(R.id.menu);
        content = (LinearLayout) findViewById(R.id.content);
        tv_teamInfo = (TextView) findViewById(R.id.teamInfo);
        inviteMembers = (TextView) findViewById(R.id.inviteMembers);
        tv_qiangDan = (TextView) findViewById(R.id.tv_qiangDan);
        layout_chat_listview = (LinearLayout) findViewById(R.id.layout_chat_listview);
        layout_title_0 = (RelativeLayout) findViewById(R.id.layout_title_0);
        layout_title_1 = (LinearLayout) findViewById(R.id.layout_title_1);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        team_et = (EditText) findViewById(R.id.team_et);
        layout_lucency = (LinearLayout) findViewById(R.id.layout_lucency);

        iv_search.setOnClickListener(this);
        titlebar_back1.setOnClickListener(this);
        titlebar_back2.setOnClickListener(this);
        titlebar_menu.setOnClickListener(this);
        tv_teamInfo.setOnClickListener(this);
        inviteMembers.setOnClickListener(this);
        tv_qiangDan.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back1:   // 返回
            case R.id.titlebar_back2:
                finish();
                break;
            case R.id.iv_search:  // 搜索按钮
                // The typed text is trimmed, so input made only of spaces counts as empty and
                // leaves the chat in place.
                String tv_content = team_et.getText().toString().trim();
                if (tv_content != null && !"".equals(tv_content)) {
                    ChaTRecordFragment fragment = new ChaTRecordFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("groupNum", groupnum);
                    arguments.putString("content", tv_content);
                    fragment.setArguments(arguments);

                    // replace removes whatever fragment sits in layout_chat_listview, so the
                    // search results take the chat's place; the group number goes under the key
                    // "groupNum" here, not "groupnum" as for the chat fragment.
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.layout_chat_listview, fragment);
                    transaction.commit();
                }
                break;
            case R.id.titlebar_menu:    // 打开单选框
                InputTools.HideKeyboard(v);
                // Example: the first tap, with bn true, shows the overlay and menu and sets bn to
                // false; the next tap hides both and sets bn back to true.
                if (bn) {                                  // 打开单选框
                    layout_lucency.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    bn = false;
                } else {
                    layout_lucency.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);    // 关闭单选框
                    bn = true;
                }
                break;
            case R.id.inviteMembers:    // 邀请成员
                Intent intent = new Intent(TeamChatActivity.this, InviteMemberActivity.class);
                intent.putExtra("groupnum", groupnum);
                startActivity(intent);
                // After the invite screen is launched, the menu flips state exactly as on a
                // titlebar_menu tap, so a click while the menu is open closes it.
                if (bn) {                                  // 打开单选框
                    layout_lucency.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    bn = false;
                } else {
                    layout_lucency.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);    // 关闭单选框
                    bn = true;
                }
                break;
            case R.id.teamInfo: // 群资料
                Intent intents = new Intent(TeamChatActivity.this, TeamInfoActivity.class);
                intents.putExtra("groupnum", groupnum);
                // Request code 0 is what onActivityResult checks to decide whether the chat must
                // reload after TeamInfoActivity returns.
                startActivityForResult(intents, 0);
                if (bn) {                                  // 打开单选框
                    layout_lucency.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    bn = false;
                } else {
                    layout_lucency.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);    // 关闭单选框
                    bn = true;
                }
                break;
            case R.id.tv_qiangDan: //我要抢单
                Intent wantDanIntent = new Intent(TeamChatActivity.this, FindWorkFastActivity.class);
                // FindWorkFastActivity receives "type" here as the int 1, not as a string.
                wantDanIntent.putExtra("type", 1);
                startActivity(wantDanIntent);
                if (bn) {                                  // 打开单选框
                    layout_lucency.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    bn = false;
                } else {
                    layout_lucency.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);    // 关闭单选框
                    bn = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TeamInfoActivity sets RESULT_CANCELED after clearing the chat history.
        // Leaving that screen with back also returns it.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            chartFragment.doClearChartRecord();
        }
    }


    @Override
    public void addActivity() {
        App.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; each onCreate registers a fresh receiver, and
        // this call removes it.
        unregisterReceiver(receiver);
    }

    /**
     * Matches by group number only; an intent without a "groupnum" extra yields null, which never
     * equals this screen's group, so the screen stays open.
     */
    private class GroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String group = intent.getStringExtra("groupnum");
            if (TeamChatActivity.this.groupnum.equals(group)) {
                finish();
            }
        }
    }
}
