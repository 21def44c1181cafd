/*
 * Lets a user reset a forgotten password by phone. A verification code is requested for the
 * entered number, and a countdown keeps the send button disabled meanwhile. The commit button
 * sends the phone, the code and the hashed new password to the server. Views are bound by xUtils
 * injection in onCreate, so the click handlers and the countdown rely on inject having run first.
 * On a successful reset the activity returns RESULT_OK with the phone and the typed password in
 * its Intent and finishes.
 */
package com.brameria.ework.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.LoginRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码界面
 * 
 */
public class FindPasswordActivity extends BaseActivity {

	@ViewInject(R.id.findpwd_telephone)
	private EditText findpwd_telephone;

	@ViewInject(R.id.findpwd_password)
	private EditText findpwd_password;

	@ViewInject(R.id.findpwd_sendcode)
	private TextView findpwd_sendcode;

	@ViewInject(R.id.findpwd_code)
	private EditText findpwd_code;

	private static final int TIME = 1;
	/**
	 * Seconds left before another code can be requested; set to 60 on a successful send and
	 * decremented by the handler.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_login_findpassword);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.titlebar_leftImage)
	public void leftClick(View view) {
		finish();
	}

	@OnClick(R.id.findpwd_sendcode)
	public void sendCodeClick(View view) {
		final String telephone = findpwd_telephone.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showToast("请输入手机号");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("telephone", telephone);
			LoginRequest.findPasCode(new LoadingDialog(this), params, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					// The first message is handled at once and decrements to 59, so the button
					// shows 59 immediately and is re-enabled about 59 seconds later, when time
					// reaches 0.
					time = 60;
					findpwd_sendcode.setEnabled(false);
					handler.sendEmptyMessage(TIME);
				}
			});
		}
	}

	// Counts down once per second until the code can be requested again
	private Handler handler = new Handler() {

		// Each TIME message decrements time and reschedules itself one second later until time
		// hits 0, when the button is re-enabled and its label restored.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case TIME:
				time--;
				if (time == 0) {
					findpwd_sendcode.setEnabled(true);
					findpwd_sendcode.setText("发送验证码");
				} else {
					findpwd_sendcode.setText(time + "");
					handler.sendEmptyMessageDelayed(TIME, 1000);
				}
				break;
			}
		}

	};

	@OnClick(R.id.findpwd_commit)
	public void commitClick(View view) {
		final String telephone = findpwd_telephone.getText().toString().trim();
		final String password = findpwd_password.getText().toString().trim();
		final String code = findpwd_code.getText().toString().trim();
		// Checks run in this order, so an empty code is reported before a wrong-length phone; for
		// example "138" with a code entered shows the invalid-number toast.
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showToast("请输入手机号");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast("请输入验证码");
		} else if (telephone.length() != 11) {
			ToastUtils.showToast("请输入合法的手机号");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast("请输入密码");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("telephone", telephone);
			params.put("code", code);
			// Only the MD5Utils.getMD5 result of the password is sent, the same way LoginActivity
			// sends it.
			params.put("password", MD5Utils.getMD5(password));
			LoginRequest.findPas(new LoadingDialog(this), params, new ErrorCallBack() {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("telephone", telephone);
					// The result carries the password as typed, not the digest sent to the server.
					bundle.putString("password", password);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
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
		// Drops the pending countdown message so the handler does not update views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
