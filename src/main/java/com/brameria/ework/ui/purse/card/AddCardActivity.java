/*
 * Collects a cardholder name, ID card number and bank card number, and submits them for the
 * logged-in user through PurseRequest.addBank while a loading dialog shows. The name field is
 * prefilled from App.userInfo, and all three fields must be non-empty after trimming before any
 * request is sent. On success it shows a toast and finishes, returning to the screen that opened
 * it. On error it shows the returned message and moves focus to the card number field. A second
 * button opens SupportBankActivity.
 */
package com.brameria.ework.ui.purse.card;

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
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 添加银行卡
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String TAG = "AddCardActivity";
	private EditText et_username;
	private EditText et_cardNum;
	private EditText et_identityCard;
	private TextView tv_confirm;
	private TextView tv_examine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_cardinfo);
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.leftLayout)
	public void leftClick(View v) {
		finish();
	}
	
	/**
	 * Must run after setContentView in onCreate, because every findViewById here looks in the
	 * inflated layout; App.userInfo must already be set or the prefill on the next lines cannot
	 * run.
	 */
	public void initView() {
		et_username = (EditText)findViewById(R.id.et_username);
		et_username.setText(App.userInfo.realname);
		et_cardNum = (EditText)findViewById(R.id.et_cardNum);
		et_identityCard = (EditText)findViewById(R.id.et_identityCard);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		tv_examine = (TextView)findViewById(R.id.tv_examine);
		tv_confirm.setOnClickListener(this);
		tv_examine.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//确认
		case R.id.tv_confirm:
			String bankCarUserName = et_username.getText().toString().trim();
			String bankNum = et_cardNum.getText().toString().trim();
			String idcard = et_identityCard.getText().toString().trim();
			// Checks run in the order name, ID card, card number and report only the first empty
			// one; break leaves the switch without sending anything, so a name of "   " trims to
			// "" and shows a toast with no request.
			if(TextUtils.isEmpty(bankCarUserName)) {
				ToastUtils.showToast("请输入持卡人姓名");
				break;
			}
			if(TextUtils.isEmpty(idcard)) {
				ToastUtils.showToast("请输入身份证号");
				break;
			}
			if(TextUtils.isEmpty(bankNum)) {
				ToastUtils.showToast("请输入银行卡号");
				break;
			}
			// Arguments go in the order ID card, holder name, user id, card number; the callback
			// fires after the request ends.
			PurseRequest.addBank(new LoadingDialog(this),idcard, bankCarUserName, App.userInfo.id, bankNum,
					new ErrorCallBack() {
						
						@Override
						public void onSuccess(String json) {
							ToastUtils.showToast("添加银行卡成功");
							finish();
						}
						
						@Override
						public void onError(String msg) {
							ToastUtils.showToast(msg+";请核实后重新提交");
							// Sends the cursor back to the card number so the user can correct it
							// and tap confirm again.
							et_cardNum.setFocusable(true);
							et_cardNum.requestFocus();
						}
					});
			break;
			//支持银行
		case R.id.tv_examine:
			ActivityUtils.startActivity(this, SupportBankActivity.class);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Registers this screen in the App instance's activity collection, as BaseActivity requires.
	 */
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
	
}
