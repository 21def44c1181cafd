/*
 * Collects a bank card number and an identity card number and submits them to add a card for the
 * current user. The confirm button sends both values, and the other button opens the list of
 * supported banks. On success the screen shows a message and closes; on failure it shows and logs
 * the error message.
 */
package com.brameria.ework.ui.purse.card;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 填写银行卡信息
 */
public class CardInfoActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "CardInfoActivity";
	private EditText tv_cardNum, tv_identityCard;

	private TextView tv_confirm, tv_examine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_cardinfo);
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.titlebar_leftBtn)
	public void leftClick(View v) {
		finish();
	}

	public void initView() {
		// These views are looked up by hand rather than injected, so initView must run after
		// setContentView.
		tv_cardNum = (EditText) findViewById(R.id.tv_cardNum);
		tv_identityCard = (EditText) findViewById(R.id.tv_identityCard);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_examine = (TextView) findViewById(R.id.tv_examine);

		tv_confirm.setOnClickListener(this);
		tv_examine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			String bankNum = tv_cardNum.getText().toString().trim();
			String idcard = tv_identityCard.getText().toString().trim();
			// Both fields are cleared before the request is sent, so after a failure the user has
			// to type both numbers again.
			tv_cardNum.setText("");
			tv_identityCard.setText("");
			// Sends the user id from the shared App.userInfo, which must already be loaded when
			// this screen is used.
			PurseRequest.addBank(null, App.userInfo.id, bankNum, idcard,
					new SimpleCallBack() {

						@Override
						public void onSuccess(String json) {
							ToastUtils.showToast("添加银行卡成功");
							finish();
						}

						@Override
						public void onError(String msg) {
							// The server message is shown to the user and also logged under TAG.
							ToastUtils.showToast("添加银行卡失败:" + msg);
							LogUtils.i(TAG, "添加银行卡失败:" + msg);
						}
					});
			break;
		case R.id.tv_examine:
			// 跳转到支持行列表
			ActivityUtils.startActivity(this, SupportBankActivity.class);
			break;

		default:
			break;
		}
	}

}
