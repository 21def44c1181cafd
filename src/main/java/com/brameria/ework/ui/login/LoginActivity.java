/*
 * Logs a user in with phone and password, then prepares the session before opening the main
 * screen. The commit handler validates input and sends the phone and the MD5Utils.getMD5 result of
 * the password. On success it fills the shared App.userInfo, enables JPush with the user id as
 * alias, starts a separate chat-server login, saves the user and the login flags, and posts
 * DO_LOGIN to mHandler. That handler fetches validation data for the user, merges it into
 * App.userInfo, saves again and replaces this screen with MainActivity. The chat login runs on its
 * own and does not gate navigation.
 */
package com.brameria.ework.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.bean.validate.Validate;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.LoginRequest;
import com.brameria.ework.net.request.ValidateRequest;
import com.brameria.ework.net.response.ValidateResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.MainActivity;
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

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.login_telephone)
	private EditText login_telephone;

	@ViewInject(R.id.login_password)
	private EditText login_password;
	private Handler mHandler;
	/**
	 * Message code posted after a successful login to trigger the validation-data fetch.
	 */
	private final int DO_LOGIN = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_login);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// Created in onCreate via initView, so commitClick's callback can post to it only after
		// this has run.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == DO_LOGIN) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId", App.userInfo.id);
					ValidateRequest.selectValidateMessage(params, new SimpleCallBack() {

						@Override
						public void onSuccess(String json) {
							// An empty list makes get(0) throw, and a non-numeric store makes
							// Long.parseLong throw; both land in the catch below, which logs, asks
							// the user to retry and stays on this screen.
							try {
								ValidateResponse response = JsonHelper.jsonToObject(json, ValidateResponse.class);
								Validate validate = response.list.get(0);
								App.userInfo.validate = validate;
								App.userInfo.receivingcount = validate.ordercount;
								App.userInfo.nickname = validate.nickname;
								App.userInfo.photo = validate.photo;
								App.userInfo.store = Long.parseLong(validate.store);
								App.userInfo.star = validate.star;
								if (validate.isSign) {
									App.userInfo.signIn = 1;
								} else {
									App.userInfo.signIn = 0;
								}
								if (App.userInfo != null) {
									ObjectUtils.saveUserInfo(App.userInfo);
									// Saving and navigating happen only after the validation
									// fields are merged, so the stored record includes them.
									ActivityUtils.startActivityAndFinish(LoginActivity.this, MainActivity.class);
								}
							} catch (Exception e) {
								LogUtils.i("LoginActivity", "获取验证信息失败！" + e.getMessage());
								ToastUtils.showToast("登录失败，请重试");

							}
						}
					});
				}
			}
		};
		ImageView titlebar_left = (ImageView) TitleBarView.getViewById(R.id.titlebar_leftImage);
		SharedPreferences sharedPreferences = getSharedPreferences(App.SHAREDPRERENCE_PATH, Context.MODE_PRIVATE);
		// The back arrow is hidden on first run and otherwise unless the caller passes
		// isFirstLoad=false; a missing extra defaults to true and also hides it.
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		if (isFirstRun) {
			titlebar_left.setVisibility(View.GONE);
		} else {
			if (getIntent().getBooleanExtra("isFirstLoad", true)) {
				titlebar_left.setVisibility(View.GONE);
			} else {
				titlebar_left.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick(R.id.titlebar_leftImage)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.login_forget)
	public void forgetClick(View view) {
		ActivityUtils.startActivityForResult(this, FindPasswordActivity.class, 0);
	}

	@OnClick(R.id.login_register)
	public void registerClick(View view) {
		ActivityUtils.startActivityForResult(this, RegisterActivity.class, 0);
	}

	@OnClick(R.id.login_commit)
	public void commitClick(View view) {
		final String telephone = login_telephone.getText().toString().trim();
		final String password = login_password.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showToast("请输入手机号");
		} else if (telephone.length() != 11) {
			ToastUtils.showToast("请输入合法的手机号");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast("请输入密码");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("telephone", telephone);
			params.put("password", MD5Utils.getMD5(password));
			LoginRequest.login(new LoadingDialog(this), params, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					// App.userInfo is replaced from the response, then the device ID and the
					// password digest are added locally.
					App.userInfo = JsonHelper.jsonToObject(json, UserInfo.class);
					App.userInfo.deviceID = AppUtils.getDeviceID();
					App.userInfo.password = MD5Utils.getMD5(password);
					// Resumes push if it is stopped, then registers the user id as the alias with
					// no tags.
					if (JPushInterface.isPushStopped(getApplicationContext())) {
						JPushInterface.resumePush(getApplicationContext());
					}
					JPushInterface.setAliasAndTags(getApplicationContext(), App.userInfo.id, null, null);
					// Chat login is asynchronous; the steps below do not wait for it.
					loginEMChat();
					ObjectUtils.saveUserInfo(App.userInfo);
					SharedPreferences sharedPreferences = getSharedPreferences(App.SHAREDPRERENCE_PATH,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putBoolean("isLogin", true);
					// isFirstRun is set to false here, and initView reads it to decide whether the
					// back arrow is shown.
					edit.putBoolean("isFirstRun", false);
					edit.putBoolean("isFirstLoad", false);
					edit.commit();
					// Posting to mHandler defers the validation fetch to the handler's queue
					// instead of running it inside this callback.
					mHandler.sendEmptyMessage(DO_LOGIN);
				}
			});
		}
	}

	private void loginEMChat() {
		// Logs into the chat server with the user id and the shared App.EM_PASSWORD.
		EMChatManager.getInstance().login(App.userInfo.id, App.EM_PASSWORD, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// Group and conversation loading and the App.isLog flag are moved onto the
						// UI thread via runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								LogUtils.i("LoginActivity", "登录聊天服务器成功！");
								App.isLog = true;
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// Failure is only logged; App.isLog is left as it was and the app login
						// still proceeds.
						LogUtils.i("LoginActivity", "登录聊天服务器失败！" + "+code:" + code + "+message:" + message);
					}
				});
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

}
