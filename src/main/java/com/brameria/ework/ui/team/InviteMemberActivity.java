/*
 * Screen offering two ways to bring people into a group: one row opens CreateGroupActivity, and
 * the other opens CaptureActivity with the "groupnum" extra this screen was started with. While
 * the screen is alive it listens for the "finish_action" broadcast and closes itself when the
 * broadcast names the same group. TeamActivity sends that broadcast when the user is removed from
 * a group or the group is dissolved. The receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired.
 */
package com.brameria.ework.ui.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.team.twoDimensionCode.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 邀请成员方式
 *
 */
public class InviteMemberActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "InviteMemberActivity";

	private LinearLayout lauout_createGroup;
	private LinearLayout layout;
	private String groupnum;
	private GroupReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team_invitemember);
		ViewUtils.inject(this);
		// Group id this screen acts for. It is forwarded to the scanner and compared against the
		// group in each finish broadcast.
		groupnum=getIntent().getStringExtra("groupnum");
		initView();
		receiver=new GroupReceiver();
		// The action string must match the one TeamActivity broadcasts for removed or dissolved
		// groups, or this screen will never close on those events.
		IntentFilter intentFilter=new IntentFilter("finish_action");
		registerReceiver(receiver, intentFilter);

	}

	@OnClick(R.id.titlebar_iv_back)
	public void backClick(View v){
		finish();
	}
	
	public void initView(){
		layout = (LinearLayout) findViewById(R.id.scan_twoDimensionCode);
		lauout_createGroup=(LinearLayout) findViewById(R.id.lauout_createGroup);
		lauout_createGroup.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lauout_createGroup:
			Intent intent=new Intent(InviteMemberActivity.this,CreateGroupActivity.class);
			startActivity(intent);
			break;
		case R.id.scan_twoDimensionCode:
			Intent intent2=new Intent(InviteMemberActivity.this,CaptureActivity.class);
			Log.i(TAG, "groupnum:"+groupnum);
			intent2.putExtra("groupnum", groupnum);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 添加activity
	 */
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. Without it the receiver would outlive the activity
		// and could call finish on a destroyed screen.
		unregisterReceiver(receiver);
	}

	/**
	 * 收到本群的结束广播时关闭页面
	 */
	private class GroupReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String group=intent.getStringExtra("groupnum");
			// Only the broadcast for this screen's own group closes it; broadcasts naming other
			// groups are ignored.
			if(groupnum.equals(group)){
				finish();
			}
		}
		
	}
}
