/*
 * Final step of a withdrawal. It takes the card id, amount and balance type that
 * CashConditionActivity puts in the intent, and asks for the withdrawal password. It then sends
 * all of these, with App.userInfo.id, through PurseRequest.Withdrawals. The password is read only
 * when the submit view is tapped, and it is passed through MD5Utils.getMD5 before the request. On
 * success the screen closes; on error the password box is cleared and the message is shown.
 */
package com.brameria.ework.ui.purse.cash;

import android.content.Intent;
import android.os.Bundle;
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

public class CashActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_cashPwd;
	private TextView tc_cash;
	private String amountType;
	private String bankId;
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_promptlycash);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// The extras are kept in fields so the click handler can use them later. The keys "type",
		// "id" and "amount" must match the ones CashConditionActivity puts in; a missing key
		// leaves its field null.
		amountType = intent.getStringExtra("type");
		bankId = intent.getStringExtra("id");
		amount = intent.getStringExtra("amount");
		initView();
	}
	
	@OnClick(R.id.iv_commonTitle_back)
	public void backClick(View v) {
		finish();
	}

	/** 初始化控件 **/
	public void initView() {
		tc_cash = (TextView) findViewById(R.id.tc_promptlyCash);
		et_cashPwd = (EditText) findViewById(R.id.et_cashPwd);
		tc_cash.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tc_promptlyCash:
			String pwd = et_cashPwd.getText().toString().trim();
			// The text is trimmed first, so a password of only spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showToast("请先输入密码");
			} else {
				String password = MD5Utils.getMD5(pwd);
				PurseRequest.Withdrawals(new LoadingDialog(CashActivity.this), App.userInfo.id, bankId, amount, amountType, password, new ErrorCallBack() {
					
					@Override
					public void onSuccess(String json) {
						ToastUtils.showToast("提现成功");
						finish();
					}
					
					@Override
					public void onError(String msg) {
						// Clearing the box makes the user retype the password before trying again.
						et_cashPwd.setText("");
						ToastUtils.showToast(msg);
					}
				});
			}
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
