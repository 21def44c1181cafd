/*
 * Menu screen linking to about, help, feedback, share and the update check, plus logout. The
 * activity itself is the click listener for every item, and onClick dispatches on the view id.
 * init decides once, in onCreate, whether the logout row shows, based on whether App.userInfo is
 * set. Logout clears the in-memory user and referee, the saved user string and the isLogin flag.
 * It then resets the push alias, stops push and logs out of the chat service before closing.
 */
package com.brameria.ework.ui.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.AppUtils;
import com.brameria.ework.utils.SharedPrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 更多
 * 
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.titlebar_left)
	private View titlebar_left;

	@ViewInject(R.id.more_about)
	private View more_about;
	@ViewInject(R.id.more_help)
	private View more_help;
	@ViewInject(R.id.more_feedback)
	private View more_feedback;
	@ViewInject(R.id.more_share)
	private View more_share;
	@ViewInject(R.id.more_update)
	private View more_update;
	@ViewInject(R.id.more_exit)
	private View more_exit;
	@ViewInject(R.id.more_version)
	private TextView more_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more);
		ViewUtils.inject(this);
		init();
	}
 
	private void init() {
		// Each of these views routes to the one onClick below; a view added to the layout needs
		// both a setOnClickListener here and a case there.
		titlebar_left.setOnClickListener(this);
		
		more_about.setOnClickListener(this);
		more_help.setOnClickListener(this);
		more_feedback.setOnClickListener(this);
		more_share.setOnClickListener(this);
		more_update.setOnClickListener(this);
		more_exit.setOnClickListener(this);
		
		// The version text is set once, from AppUtils.getVersionName, when the screen is created.
		more_version.setText(AppUtils.getVersionName());
		
		// Hidden for guests so logout is offered only when a user is held in App.userInfo.
		if (App.userInfo==null) {
			more_exit.setVisibility(View.GONE);
		}else{
			more_exit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_about:
			ActivityUtils.startActivity(this, AboutActivity.class);	
			break;
		case R.id.more_help:
			ActivityUtils.startActivity(this, HelpActivity.class);	
			break;
		case R.id.more_feedback:
			ActivityUtils.startActivity(this, FeedbackActivity.class);
			break;
		case R.id.more_share:
			ActivityUtils.startActivity(this, ShareActivity.class);
			break;
		case R.id.more_update:
			// Runs App.checkUpdate with a fresh LoadingDialog on each tap.
			App.checkUpdate(this, new LoadingDialog(this), true);
			break;
		case R.id.more_exit:
			App.referee=null;
			App.userInfo=null;
			// The stored user under key_userinfo is overwritten with an empty string, not removed.
			SharedPrefUtils.saveString("key_userinfo", "");
			
			// The isLogin flag lives in the preferences file named by App.SHAREDPRERENCE_PATH;
			// commit writes it synchronously before the screen closes.
			SharedPreferences settings = getSharedPreferences(App.SHAREDPRERENCE_PATH, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isLogin", false);
			editor.commit();
			
			// The alias is reset before push is stopped, and stopPush runs only while
			// isPushStopped reports that push is still running.
			JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
			if (!JPushInterface.isPushStopped(getApplicationContext())) {
				JPushInterface.stopPush(getApplicationContext());
			}
			
			// Chat logout comes last, then finish closes this screen.
			EMChatManager.getInstance().logout();
			
			finish();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
