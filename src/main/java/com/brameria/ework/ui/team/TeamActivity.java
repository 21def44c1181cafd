/*
 * Main team screen with two lists, teams the user owns and teams the user belongs to, plus links
 * to group creation, team creation and team search. Each onResume calls teamList, which fetches
 * both lists at most once per second. The network callback stores the parsed TeamResponse and
 * posts message 0, and the handler swaps the lists into the two adapters. A chat-SDK group
 * listener, registered in onCreate and removed in onDestroy, reacts to removal from a group or a
 * dissolved group. It posts a notification and message 1, which reloads the lists and broadcasts
 * "finish_action" with the group id so InviteMemberActivity screens for that group close.
 */
package com.brameria.ework.ui.team;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.team.TeamBean;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.TeamShowAdapter;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队
 * 
 */
public class TeamActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "TeamActivity";

	private ListView lv_createTeam;
	private ListView lv_joinTeam;
	private TeamShowAdapter adapterToCreate;
	private TeamShowAdapter adapterToJoin;
	// 创建团队
	private View tv_title;
	private RelativeLayout layout_createGroup;
	private ImageView iv_search;
	private EditText team_et;
	private List<TeamBean> listToCreate;
	private List<TeamBean> listToJoin;
	private TeamResponse team;
	private NotificationManager manager;
	private MyGroupChangeListener groupChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team);
		ViewUtils.inject(this);
		// Kept for the notifications raised by the group listener.
		manager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
		initView();
		// Empty lists give both views an adapter before the first response arrives; the handler
		// later replaces them with the server lists.
		listToCreate = new ArrayList<TeamBean>();
		listToJoin = new ArrayList<TeamBean>();
		adapterToCreate = new TeamShowAdapter(this);
		adapterToJoin = new TeamShowAdapter(this);
		adapterToCreate.setList(listToCreate);
		adapterToJoin.setList(listToJoin);
		lv_createTeam.setAdapter(adapterToCreate);
		lv_joinTeam.setAdapter(adapterToJoin);
		groupChangeListener = new MyGroupChangeListener();
		// Removed again in onDestroy; left registered, the listener would keep posting to a
		// finished activity.
		EMGroupManager.getInstance().addGroupChangeListener(
				groupChangeListener);
		EMChat.getInstance().setAppInited();// 通知SDK界面已初始化完成

	}

	@OnClick({ R.id.titlebar_iv_back })
	public void backClick(View v) {
		finish();
	}

	/**
	 * 团队列表
	 */
	private long endTime = 0;

	public void teamList() {
		// endTime holds the send time of the last request and starts at 0, so the first call
		// always goes out. Example: calls at 10000 ms and 10800 ms differ by 800, so the second is
		// skipped. A call at 11001 ms differs by 1001, so it is sent and endTime becomes 11001.
		long startTime = System.currentTimeMillis();
		// 一秒内只请求一次
		if ((startTime - endTime) > 1000) {
			// Stamped when the request is sent, not when it completes, so the one-second window
			// starts at send time.
			endTime = startTime;
			TeamRequest.teamList(new LoadingDialog(this),
					App.userInfo.id, new ErrorCallBack() {

						@Override
						public void onSuccess(String json) {
							team = JsonHelper.jsonToObject(json,
									TeamResponse.class);
							// team must be set before this message is sent, because the handler
							// reads that field when it handles message 0.
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 回到页面时刷新列表
	 */
	@Override
	public void onResume() {
		super.onResume();
		teamList();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no group event is delivered to the activity
		// during or after teardown.
		EMGroupManager.getInstance().removeGroupChangeListener(
				groupChangeListener);
		super.onDestroy();
	}

	public void initView() {
		tv_title = findViewById(R.id.titlebar_right);
		lv_createTeam = (ListView) findViewById(R.id.createTeam);
		lv_joinTeam = (ListView) findViewById(R.id.joinTeam);
		layout_createGroup = (RelativeLayout) findViewById(R.id.layout_createGroup);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		team_et = (EditText) findViewById(R.id.team_et);
		layout_createGroup.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_createGroup:
			startActivity(new Intent(TeamActivity.this, CreateGroupActivity.class));
			break;
		case R.id.titlebar_right:
			// Asks the server whether the user already has a team. Flag "0" opens
			// CreateTeamActivity, "1" shows a toast, and any other value does nothing.
			TeamRequest.getGroupByUserId(new LoadingDialog(this), App.userInfo.id,
					new ErrorCallBack() {
						
						@Override
						public void onSuccess(String json) {
							Log.i(TAG, "是否有团队："+json);
							TeamResponse response = JsonHelper.jsonToObject(json, TeamResponse.class);
							if (response.flag.equals("0")) {
								startActivity(new Intent(TeamActivity.this, CreateTeamActivity.class));
							}else if (response.flag.equals("1")) {
								ToastUtils.showToast("对不起，你已经创建过团队。");
							}
						}
					});
			
			
			break;
		case R.id.iv_search:
			// The trimmed text is passed on even when empty; SearchResultActivity searches with it
			// as soon as it starts.
			String selectKey=team_et.getText().toString().trim();
			Intent intent=new Intent(TeamActivity.this,SearchResultActivity.class);
			intent.putExtra("selectKey", selectKey);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity, the
	 * main thread. Network and SDK callbacks post here so that adapters and broadcasts are handled
	 * on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (listToCreate != null) {
					// The adapters are pointed at owerList and aboutList from the stored response;
					// the lists made in onCreate serve only until this first reply.
					adapterToCreate.setList(team.owerList);
					adapterToCreate.notifyDataSetChanged();
				}if(listToJoin != null){
					adapterToJoin.setList(team.aboutList);
					adapterToJoin.notifyDataSetChanged();
				}
				break;
			case 1:
				// Reloads the lists, subject to the one-second throttle in teamList, then tells
				// any open invite screen for this group to close.
				teamList();
				String group=(String) msg.obj;
				Intent intent=new Intent("finish_action");
				intent.putExtra("groupnum", group);
				sendBroadcast(intent);
				break;
			}
		}
	};

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	private class MyGroupChangeListener implements GroupChangeListener {

		/**
		 * Invitation and application events are accepted but ignored; only removal and dissolution
		 * are acted on.
		 */
		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {

		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					TeamActivity.this).setContentTitle("就你行")
					.setContentText("当前用户被管理员移除出群聊")
					.setSmallIcon(R.drawable.e_logo);
			// Notification id 0 is reused, so a later removal notice replaces an earlier one.
			manager.notify(0, mBuilder.build());
			// The group id travels in msg.obj so the handler can put it in the finish broadcast.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = groupId;
			handler.sendMessage(msg);
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					TeamActivity.this).setContentTitle("就你行")
					.setContentText(groupName + "被创建者解散")
					.setSmallIcon(R.drawable.e_logo);
			// Id 4 differs from the removal id 0, so a dissolve notice and a removal notice can be
			// shown side by side.
			manager.notify(4, mBuilder.build());
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = groupId;
			handler.sendMessage(msg);
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {

		}
	}
	
}
