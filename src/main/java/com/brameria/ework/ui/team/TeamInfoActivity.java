/*
 * Shows and edits one group's profile. onCreate reads "groupnum", wires the views and calls
 * dataAdapter, whose TeamRequest.teamInfo callback fills the text fields, logo and member grid and
 * stores ownerId, which the owner-only rename and logo actions depend on. A rename goes through
 * UpdateTeamNameActivity and comes back with result code 10001, while a picked photo is compressed
 * by ZipTask on a background thread and then uploaded with updateGroupLogo. Clearing the history
 * ends the screen with RESULT_CANCELED so TeamChatActivity reloads its chat, and a "finish_action"
 * broadcast for this group closes the screen.
 */
package com.brameria.ework.ui.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.dialog.UploadDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.UserAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.PicassoUtils;
import com.brameria.ework.utils.SharedPrefUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ZipUtils;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群资料
 */
public class TeamInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "TeamInfoActivity";

    private TextView tv_teamName;          // 群名
    private ImageView iv_teamLogo;        // 群标志
    private TextView tv_teamCreater;     // 群主
    private TextView tv_teamMaxPeople;  // 最大群人数
    private TextView tv_teamNumber;     // 群号
    private TextView tv_teamCreateTime; // 创建时间
    /**
     * Created in the teamInfo success callback, so it stays null until the group info has loaded.
     */
    private UserAdapter adapter;
    private Button bt_deleteAndExit;  // 删除并退出
    private RelativeLayout layout_setBackground; // 设置背景图片

    private GridView gv_users;
    private RelativeLayout layout_empty;         // 清空群聊记录
    private RelativeLayout layout_inform;        // 举报本群
    private RelativeLayout layout_findRecords;  // 查找聊天记录

    private Bitmap bm;
    private String path;
    /**
     * The group owner's id from the server; it is null until dataAdapter's callback runs, so until
     * then the owner-only actions show the not-owner toast.
     */
    private String ownerId;
    private String groupnum;
    private String createrName;
    private LinearLayout layout_teamName, layout_teamLogo;   // 群名、群logo


    private final String IMAGE_TYPE = "image/*";
    /**
     * Request code for SelectPhotoActivity; onActivityResult tells the photo reply apart by
     * RESULT_OK, not by this code.
     */
    private final int IMAGE_CODE = 0;   // 这里的IMAGE_CODE是自己任意定义的
    /**
     * Created lazily when the first photo is picked and reused afterwards; ZipTask's upload
     * callbacks dismiss it on both success and error.
     */
    private LoadingDialog mDialog = null;
    private GroupReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_ui_teaminfo);
        ViewUtils.inject(this);
        // The extra is read as a Serializable and cast, which works for the String that
        // TeamChatActivity puts under "groupnum".
        groupnum = (String) getIntent().getSerializableExtra("groupnum");
        // initView must come before dataAdapter, because the data callback writes into the views
        // that initView looks up.
        initView();
        dataAdapter();

        receiver = new GroupReceiver();
        IntentFilter intentFilter = new IntentFilter("finish_action");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 返回上一级 点击事件
     *
     * @param view
     */
    @OnClick(R.id.titlebar_back)
    public void backClick(View view) {
        finish();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        gv_users = (GridView) findViewById(R.id.gv_users);
        layout_setBackground = (RelativeLayout) findViewById(R.id.layout_setBackground);
        tv_teamName = (TextView) findViewById(R.id.tv_teamName);
        iv_teamLogo = (ImageView) findViewById(R.id.iv_teamLogo);
        tv_teamNumber = (TextView) findViewById(R.id.tv_teamNumber);
        tv_teamCreater = (TextView) findViewById(R.id.tv_teamCreater);
        tv_teamMaxPeople = (TextView) findViewById(R.id.tv_maxpeople);
        tv_teamCreateTime = (TextView) findViewById(R.id.tv_teamCreateTime);
        layout_empty = (RelativeLayout) findViewById(R.id.layout_empty);
        layout_inform = (RelativeLayout) findViewById(R.id.layout_inform);
        bt_deleteAndExit = (Button) findViewById(R.id.bt_deleteAndExit);
        layout_teamName = (LinearLayout) findViewById(R.id.layout_teamName);
        layout_teamLogo = (LinearLayout) findViewById(R.id.layout_teamLogo);
        layout_findRecords = (RelativeLayout) findViewById(R.id.layout_findRecords);

        layout_inform.setOnClickListener(this);
        layout_empty.setOnClickListener(this);
        bt_deleteAndExit.setOnClickListener(this);
        layout_setBackground.setOnClickListener(this);
        layout_findRecords.setOnClickListener(this);
        layout_teamName.setOnClickListener(this);
        layout_teamLogo.setOnClickListener(this);
    }

    /**
     * 获取群数据并解析
     */
    public void dataAdapter() {
        // The request shows its own LoadingDialog; the callback receives the JSON reply and
        // returns early if it cannot be parsed or has no groupInfo, leaving the views as laid out.
        TeamRequest.teamInfo(new LoadingDialog(this), App.userInfo.id, groupnum, new ErrorCallBack() {
            @Override
            public void onSuccess(String json) {
                LogUtils.i(TAG, "团队信息：" + json);
                TeamResponse team = JsonHelper.jsonToObject(json, TeamResponse.class);
                if (team == null || team.groupInfo == null) {
                    return;
                }
                if (team != null) {
                    if (team.groupInfo != null) {
                        if (team.groupInfo.name != null)
                            tv_teamName.setText(team.groupInfo.name);  // 群组名名字
                    }
                }
                tv_teamNumber.setText(team.groupInfo.id);  // 编号
                createrName = team.groupInfo.nickname;
                tv_teamCreater.setText(team.groupInfo.nickname);  // 群主
                // String.valueOf turns a numeric limit such as 200 into the text "200".
                tv_teamMaxPeople.setText(String.valueOf(team.groupInfo.maxpeople));  // 最多人数
                tv_teamCreateTime.setText(team.groupInfo.createTime);  // 创建时间
                // A null logo falls back to the bundled e_logo drawable; otherwise PicassoUtils
                // loads the given address into the logo view.
                if (team.groupInfo.logo == null) {
                    iv_teamLogo.setImageResource(R.drawable.e_logo);    // 默认群标志
                } else {
                    PicassoUtils.load(TeamInfoActivity.this, team.groupInfo.logo, iv_teamLogo);
                }
                adapter = new UserAdapter(TeamInfoActivity.this, groupnum);
                // An extra entry with photo "add" and the nickname 添加成员 is appended after the real
                // members, so it fills the grid's last cell; the list shown is team.userList
                // itself with that entry added.
                TeamBean teamBean = new TeamBean();
                teamBean.photo = "add";
                teamBean.nickname = "添加成员";
                team.userList.add(teamBean);
                adapter.setList(team.userList);
                gv_users.setAdapter(adapter);
                // Set after the views are filled; the owner checks in onClick read it.
                ownerId = team.groupInfo.ownerId;
            }
        });
    }

    // 按钮监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_teamName:  //团队名称
                // Only the owner, matched by id against App.userInfo.id, may rename; the rename
                // screen replies with result code 10001 and the new name.
                if (ownerId != null && ownerId.equals(App.userInfo.id)) {
                    Intent intentUpdataName = new Intent(TeamInfoActivity.this, UpdateTeamNameActivity.class);
                    intentUpdataName.putExtra("groupnum", groupnum);
                    startActivityForResult(intentUpdataName, 10000);
                } else {
                    ToastUtils.showToast("抱歉~您不是该群群主，无法修改团队名称");
                }
                break;
            case R.id.layout_teamLogo:      // 团队logo
                if (ownerId != null && ownerId.equals(App.userInfo.id)) {
                    // The photo picker's reply reaches onActivityResult with RESULT_OK and an
                    // "extra_list_select" list.
                    ActivityUtils.startActivityForResult(TeamInfoActivity.this, SelectPhotoActivity.class, IMAGE_CODE);
                } else {
                    ToastUtils.showToast("抱歉~您不是该群群主，无法修改头像");
                }
                break;
            case R.id.layout_setBackground: // 设置聊天背景
                Intent setBackground = new Intent(TeamInfoActivity.this, SetBackgroundActivity.class);
                setBackground.putExtra("name", "设置当前聊天背景");
                startActivity(setBackground);
                break;
            case R.id.layout_findRecords:   // 查找聊天记录
                // Opens TeamChatActivity with type "1", which shows the title bar holding the
                // search field for chat records.
                Intent intent2 = new Intent(TeamInfoActivity.this, TeamChatActivity.class);
                intent2.putExtra("type", "1");
                intent2.putExtra("groupnum", groupnum);
                startActivity(intent2);
                break;
            case R.id.layout_empty:         // 清空群聊记录
                // Clears the Easemob conversation keyed by the group number before the screen
                // reports back.
                EMChatManager.getInstance().clearConversation(groupnum);
                Toast.makeText(TeamInfoActivity.this, "聊天记录已经清空！", Toast.LENGTH_SHORT).show();
                //通知刷新
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.layout_inform:        // 举报本群
                Intent intent1 = new Intent(TeamInfoActivity.this, InformTeamActivity.class);
                intent1.putExtra("groupnum", groupnum);
                startActivity(intent1);
                break;
            case R.id.bt_deleteAndExit:     // 删除并退出 ，所有人都可以  如果群主就完全删除群，相当于解散，不是就退出该群组
                // Owners delete the whole group, while anyone else only leaves it; App.userInfo.id
                // is the receiver of equals, so a still-null ownerId sends the user down the leave
                // branch.
                if (App.userInfo.id.equals(ownerId)) {
                    // No dialog is passed; both outcomes report through a toast, and success moves
                    // to TeamActivity through ActivityUtils.startActivityAndFinish.
                    TeamRequest.delGroup(null, App.userInfo.id, groupnum, new SimpleCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            ToastUtils.showToast("团队解散成功！");
                            ActivityUtils.startActivityAndFinish(TeamInfoActivity.this, TeamActivity.class);
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtils.showToast(msg);
                        }
                    });
                } else {
                    TeamRequest.delGroupToUser(null, App.userInfo.id, groupnum, new SimpleCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            ToastUtils.showToast("退出团队成功！");
                            ActivityUtils.startActivityAndFinish(TeamInfoActivity.this, TeamActivity.class);
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtils.showToast(msg);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片、团队名称 接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by result code alone: RESULT_OK with data means a picked photo,
        // while UpdateTeamNameActivity answers with 10001 and a "name" extra.
        if (resultCode == RESULT_OK && data != null) {
            try {
                // An empty list makes get(0) throw, and a missing or differently typed extra fails
                // as well; the catch turns any of these into the 添加失败 toast.
                ArrayList<PhotoBean> files = (ArrayList<PhotoBean>) data
                        .getSerializableExtra("extra_list_select");
                String path = files.get(0).path;
                // The chosen file path is stored under "key_p_cardpath" in shared preferences
                // before compression starts.
                SharedPrefUtils.saveString("key_p_cardpath", path);
                if (mDialog == null) {
                    mDialog = new LoadingDialog(this);
                }
                mDialog.show();
                // The dialog stays up until the upload started by ZipTask finishes.
                new ZipTask(path).execute();
            } catch (Exception e) {
                ToastUtils.showToast("添加失败");
            }
        } else if (resultCode == 10001 && data != null) {
            String newName = data.getStringExtra("name");
            tv_teamName.setText(newName);
        }
    }

    /**
     * Compresses the picked image off the main thread, then uploads it from onPostExecute, which
     * AsyncTask runs on the main thread.
     */
    private class ZipTask extends AsyncTask<Void, Void, Void> {

        private String mUrl;
        /**
         * Holds the compressed image under "cardImage" from doInBackground until onPostExecute
         * reads it.
         */
        private Map<String, Object> files;

        public ZipTask(String url) {
            mUrl = url;
            files = new HashMap<String, Object>();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // ZipUtils.zipHeadImage receives the source path and three fixed numbers; what it
            // returns is the value that gets uploaded.
            files.put("cardImage", ZipUtils.zipHeadImage(mUrl, 10, 96, 160));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The compressed result is sent as its toString value, with its own UploadDialog for
            // the upload.
            TeamRequest.updateGroupLogo(new UploadDialog(TeamInfoActivity.this), App.userInfo.id, groupnum,
                    files.get("cardImage").toString(), new ErrorCallBack() {

                        @Override
                        public void onSuccess(String json) {
                            Log.i("devuser", "file://" + path);
                            // On success the logo is shown from the local file at mUrl instead of
                            // being downloaded again, with 50dp converted to pixels passed as the
                            // size.
                            PicassoUtils.load(TeamInfoActivity.this, "file://" + mUrl, DensityUtils.dip2px(50.0F),
                                    iv_teamLogo);
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // Runs ErrorCallBack's own error handling before the shared dialog is
                            // dismissed.
                            super.onError(msg);
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    });
        }

    }

    @Override
    public void addActivity() {
        App.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Closes the screen only when the broadcast's "groupnum" extra equals this group; a missing
     * extra never matches.
     */
    private class GroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String group = intent.getStringExtra("groupnum");
            if (TeamInfoActivity.this.groupnum.equals(group)) {
                finish();
            }
        }
    }

}
