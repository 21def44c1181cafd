/*
 * Drives phone-number registration. The user asks for an SMS code, or a voice-call code, and then
 * submits the phone number, the code and a password. One Handler carries three message kinds: the
 * SMS countdown on the send button, the voice countdown, and a login run after registration
 * succeeds. That login stores the user and the login flags, starts push and chat, and opens
 * validation. The voice option stays hidden until an SMS countdown has run down to zero.
 */
package com.brameria.ework.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.request.LoginRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.validate.ValidateActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.AppUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.register_telephone)
	private EditText register_telephone;

	@ViewInject(R.id.register_password)
	private EditText register_password;

	@ViewInject(R.id.register_code)
	private EditText register_code;

	@ViewInject(R.id.register_sendcode)
	private TextView register_sendcode;

	private CheckBox id_ok_regist;

	private TextView id_regist_statement;

	private LinearLayout id_voice_layout;

	/**
	 * Seconds left on the SMS countdown. It is set to 30 when a code is requested and drops by one
	 * on each TIME message.
	 */
	private int time;
	
	/**
	 * Set when the SMS countdown reaches 2. The voice panel is inflated only if this is true when
	 * the countdown ends.
	 */
	private boolean isShowVoice = false;
	
	private ViewStub id_voice_viewstub;

	private TextView btnSendVoice;
	/**
	 * Message codes for the handler. Each must differ from the others, since dispatchMessage
	 * branches on msg.what.
	 */
	private final int LOADTAG = 0x3e8;
	private final int CALLVOICE = 0x2;
	private static final int TIME = 0x1;
	boolean isLoad = false;
	/**
	 * Voice countdown value. While the voice countdown runs, it is kept offset by 1000.
	 */
	private int timeVoice = 30;
	private Handler handler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			// Each TIME message ticks once and schedules the next. Starting from 30, the first
			// tick shows 29, the tick where time is 2 sets isShowVoice, and the tick that reaches
			// 0 restores the button and may reveal the voice panel.
			if (msg.what == TIME) {
				time--;
				if (time <= 0) {
					if(isShowVoice){
						showVoice();
					}
					register_sendcode.setEnabled(true);
					register_sendcode.setText("发送验证码");
				} else {
					if(time==2){
						isShowVoice = true;
					}
					register_sendcode.setText(time + "");
					handler.sendEmptyMessageDelayed(TIME, 1000);
				}
			}

			if (msg.what == CALLVOICE) {
				// Starting from 1030, the first tick makes 1029 and shows 29 seconds. After 30
				// ticks the value is 1000, and the panel is enabled again.
				timeVoice = timeVoice - 1;
				if (timeVoice <= 1000) {
					id_voice_layout.setEnabled(true);
					btnSendVoice.setText("点击按钮,发送语音验证码");
				} else {
					btnSendVoice.setText("请您留意电话通知 " + "   "
							+ (timeVoice - 1000) + " " + "秒");
					handler.sendEmptyMessageDelayed(CALLVOICE, 1000);
				}
			}
			// Sent once registration succeeds. It logs in with the form's phone and password so
			// the new account gets a session.
			if (msg.what == LOADTAG) {
				final String telephone = register_telephone.getText().toString()
						.trim();
				final String password = register_password.getText().toString()
						.trim();
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("telephone", telephone);
				params.put("password", MD5Utils.getMD5(password));
				LoginRequest.login(new LoadingDialog(RegisterActivity.this),
						params, new ErrorCallBack() {
							@Override
							public void onSuccess(String json) {
								// The user info must be parsed first, because its id is used for
								// the push alias and the chat login below.
								App.userInfo = JsonHelper.jsonToObject(json,
										UserInfo.class);
								App.userInfo.deviceID = AppUtils.getDeviceID();
								App.userInfo.password = MD5Utils
										.getMD5(password);
								// Push is resumed if it was stopped, and then bound to the user id
								// as its alias.
								if (JPushInterface.isPushStopped(getApplicationContext())) {
									JPushInterface.resumePush(getApplicationContext());
								}
								JPushInterface.setAliasAndTags(
										getApplicationContext(), App.userInfo.id,
										null, null);
								loginEMChat();
								ObjectUtils.saveUserInfo(App.userInfo);
								// Writing isFirstRun as false makes onCreate show the back image
								// instead of the login link the next time this screen opens.
								SharedPreferences sp = getSharedPreferences(
										App.SHAREDPRERENCE_PATH, MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();
								ed.putBoolean("isLogin", true);
								ed.putBoolean("isFirstRun", false);
								ed.putBoolean("isFirstLoad", false);
								ed.commit();
								Intent intent = new Intent(RegisterActivity.this,
										ValidateActivity.class);
								// The flag is passed as the string "true", not as a boolean.
								intent.putExtra("isFirstRegist", "true");
								App.telephone = telephone;
								App.password = password;
								startActivity(intent);
								RegisterActivity.this.finish();
							}
						});
			}
		};
	};

	/**
	 * Inflates the stub only on the first call; later calls do nothing. id_voice_layout and
	 * btnSendVoice stay null until this has run, and onClick's voice branch relies on them.
	 */
	private void showVoice() {
		if (id_voice_viewstub == null) {
			id_voice_viewstub = (ViewStub) findViewById(R.id.id_voice_viewstub);
			id_voice_viewstub.inflate();
			id_voice_layout = (LinearLayout) findViewById(R.id.id_voice_layout);
			btnSendVoice = (TextView) findViewById(R.id.id_voice_text);
			id_voice_layout.setOnClickListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_login_register);
		ViewUtils.inject(this);
		ImageView titlebar_left = (ImageView) TitleBarView
				.getViewById(R.id.titlebar_leftImage);
		TextView right_text = (TextView) TitleBarView.getViewById(R.id.titlebar_rightText);
		id_ok_regist = (CheckBox) findViewById(R.id.id_ok_regist);
		id_regist_statement = (TextView) findViewById(R.id.id_regist_statement);
		id_regist_statement.setOnClickListener(this);

		// Mode 0 is the same as MODE_PRIVATE. isFirstRun defaults to true when it was never
		// written, so on first run the back image is hidden and the login link is shown.
		SharedPreferences sp = getSharedPreferences(App.SHAREDPRERENCE_PATH,
				0);
		if (sp.getBoolean("isFirstRun", true)) {
			titlebar_left.setVisibility(View.GONE);
			right_text.setVisibility(View.VISIBLE);
		} else {
			titlebar_left.setVisibility(View.VISIBLE);
			right_text.setVisibility(View.GONE);
		}

	}

	@OnClick(R.id.titlebar_leftImage)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.titlebar_rightText)
	private void toLogining(View view) {
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		intent.putExtra("isFirstLoad", true);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.register_sendcode)
	public void sendCodeClick(View view) {
		String telephone = register_telephone.getText().toString().trim();
		// Only non-empty 11-character numbers pass. The countdown starts before the request
		// returns, which keeps the button from being pressed twice.
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showToast("请输入手机号");
		} else if (telephone.length() != 11) {
			ToastUtils.showToast("请输入合法的手机号");
		} else {
			register_sendcode.setEnabled(false);
			time = 30;
			handler.sendEmptyMessage(TIME);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("telephone", telephone);
			LoginRequest.sendCode(params, new NetCallBack() {

				@Override
				public void onSuccess(String json) {
					Toast.makeText(RegisterActivity.this, "正在发送短信验证码...",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(String msg) {
					// On failure the countdown stops and time is zeroed, so the button works again
					// at once. isShowVoice is left as it was.
					handler.removeMessages(TIME);
					register_sendcode.setEnabled(true);
					register_sendcode.setText("发送验证码");
					time = 0;
					ToastUtils.showToast(msg);
				}

				@Override
				public void onStart() {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_regist_statement:
			ActivityUtils.startActivity(this, RegisterAgreement.class);
			break;
		case R.id.id_voice_layout:
			// Uses the same phone checks as sendCodeClick.
			String mobile = register_telephone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.showToast("请输入手机号");
			} else if (mobile.length() != 11) {
				ToastUtils.showToast("请输入合法的手机号");
			} else {
				btnSendVoice.setText("请您留意接听电话通知" + timeVoice + "秒");
				// values above 1000 mean the voice countdown is running
				timeVoice = 1030;
				handler.sendEmptyMessage(CALLVOICE);
				id_voice_layout.setEnabled(false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("telephone", mobile);
				params.put("voiceCode", "jiuniOk");
				LoginRequest.sendVoiceCode(params, new ErrorCallBack() {

					@Override
					public void onSuccess(String json) {
						Toast.makeText(RegisterActivity.this,
								"正在发送语音验证码...", Toast.LENGTH_SHORT).show();
						super.onSuccess(json);
					}

					@Override
					public void onError(String msg) {
						super.onError(msg);
						// On failure the voice ticks stop and the panel can be tapped again.
						handler.removeMessages(CALLVOICE);
						id_voice_layout.setEnabled(true);
						btnSendVoice.setText("发送验证码");
					}
				});
			}
			break;
		}
	}

	@OnClick(R.id.register_commit)
	public void commitClick(final View view) {
		String telephone = register_telephone.getText().toString().trim();
		String password = register_password.getText().toString().trim();
		String code = register_code.getText().toString().trim();
		// Checks run in the order phone, code, password, agreement, and only the first failure is
		// shown. Here the phone is only checked for emptiness, not for length.
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showToast("请输入手机号");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast("请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast("请输入密码");
		} else if (!id_ok_regist.isChecked()) {
			Toast.makeText(this, "请阅读并勾选《就你行》服务协议", Toast.LENGTH_SHORT).show();
		} else {
			// Disabling the submit button blocks duplicate registrations. Only onError enables it
			// again; on success it stays disabled while the LOADTAG login runs.
			view.setEnabled(false);
			Toast.makeText(this, "正在注册...", Toast.LENGTH_SHORT).show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("telephone", telephone);
			params.put("code", code);
			// The password is hashed with MD5Utils here and again in the LOADTAG login, so both
			// requests send the same value.
			params.put("password", MD5Utils.getMD5(password));
			LoginRequest.reg(null, params, new ErrorCallBack() {

				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					handler.sendEmptyMessage(LOADTAG);
				}

				@Override
				public void onError(String msg) {
					view.setEnabled(true);
					super.onError(msg);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing all three codes stops queued ticks, or a pending login, from touching views
		// after the activity is destroyed.
		handler.removeMessages(CALLVOICE);
		handler.removeMessages(LOADTAG);
		handler.removeMessages(TIME);
	}
	/**
	 * 登陆个人聊天服务器
	 */
	private void loginEMChat() {
		// Logs in to chat with the user id and the shared App.EM_PASSWORD. On success, groups and
		// conversations are loaded on the UI thread and App.isLog is set. A failure is only
		// logged, so registration still goes on.
		EMChatManager.getInstance().login(App.userInfo.id, App.EM_PASSWORD,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						RegisterActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								LogUtils.i("RegisterActivity", "登录聊天服务器成功！");
								App.isLog = true;
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						LogUtils.i("LoginActivity", "登录聊天服务器失败！" + "+code:"
								+ code + "+message:" + message);
					}
				});
	}

	@Override
	public void addActivity() {
		// Hands this activity to the App instance.
		App.getInstance().addActivity(this);
	}
 
}
