/*
 * Sets the withdrawal password after SMS verification. Tapping the code button sends the entered
 * phone number and the user id through PurseRequest.sendValidCode. On success, a background thread
 * counts down from 29 and posts each value to handler, which writes it on the button; at 0 the
 * handler restores the idle label and clears sending. The finish button needs a code and a
 * six-character password, and then sends the MD5Utils.getMD5 result with the code. onDestroy
 * interrupts the thread and drops pending messages.
 */
package com.brameria.ework.ui.purse.cash;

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
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SetCashPwdActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "SetCashPwdActivity";
	private EditText et_Number, et_authCode, et_cashPwd;
	private TextView tv_authCode, tv_finish;

	private CharSequence number;
	/**
	 * True from the moment a code request starts until the request fails or the countdown reaches
	 * 0.
	 */
	private boolean sending;
	private Thread countdownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_setcashpwd);
		ViewUtils.inject(this);
		initViews();
	}
	
	@OnClick(R.id.iv_commonTitle_back)
	public void backClick(View v) {
		finish();
	}

	public void initViews() {
		et_Number = (EditText) findViewById(R.id.et_Number);
		tv_authCode = (TextView) findViewById(R.id.tv_authCode);
		et_authCode = (EditText) findViewById(R.id.et_authCode);
		et_cashPwd = (EditText) findViewById(R.id.et_cashPwd);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		tv_authCode.setOnClickListener(this);
		tv_finish.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_authCode:
			final String telephone = et_Number.getText().toString().trim();
			// Both the flag and the idle label are required. A tap during the countdown, or while
			// the request is still pending, only shows the wait toast.
			if (!sending && "获取验证码".equals(tv_authCode.getText().toString().trim())) {
				sending = true;
				PurseRequest.sendValidCode(new LoadingDialog(this), App.userInfo.id, telephone, new ErrorCallBack() {						
					@Override
					public void onSuccess(String json) {
						ToastUtils.showToast("验证码发送成功");
						countdownThread = new Thread(runnable);
						countdownThread.start();
					}
					@Override
					public void onError(String msg) {
						sending = false;
						super.onError(msg);
						ToastUtils.showToast(msg);
					}
				});
			} else {
				ToastUtils.showToast("请稍后...");
			}
			break;
		case R.id.tv_finish:
			String code = et_authCode.getText().toString().trim();
			String password = et_cashPwd.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showToast("请输入短信验证码");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils.showToast("请输入六位数体现密码");
			} else if (password.length() != 6) {
				ToastUtils.showToast("请输入六位数的体现密码");
			} else {
				String pwd = MD5Utils.getMD5(password);
				PurseRequest.updatePassword(null, App.userInfo.id, code, pwd, new ErrorCallBack() {
					
					@Override
					public void onSuccess(String json) {
						ToastUtils.showToast("设置提现密码成功");
						finish();
					}
				});
			}
			break;
		}

	}

	/**
	 * 倒计时
	 */
	private Handler handler = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 carries the seconds left. Values 29 down to 1 are shown on the button, and
				// 0 ends the countdown.
				if (msg.arg1 != 0) {
					tv_authCode.setText(String.valueOf(msg.arg1));
				} else {
					tv_authCode.setText("获取验证码");
					sending = false;
					handler.removeCallbacks(runnable);
				}
				break;

			default:
				break;
			}
		};
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each pass sleeps one second before posting. The first value, 29, appears about one
			// second after the send succeeds, and the idle label returns after about 30 seconds.
			for (int i = 29; i >= 0; i--) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
					// Returning on interrupt ends the loop when onDestroy interrupts the thread,
					// so no more messages are posted.
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = i;
				handler.sendMessage(msg);
			}
		}
	};
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		// Drops countdown messages already queued, so handleMessage does not touch the views of a
		// destroyed activity.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
