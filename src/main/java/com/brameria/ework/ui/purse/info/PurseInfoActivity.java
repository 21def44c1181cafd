/*
 * Wallet summary screen: it requests the user's money content with a LoadingDialog and shows the
 * account balance and the award, each followed by "元". Icon taps open IncomeActivity or
 * SpendActivity without extras, since both read the user id from App.userInfo themselves, and the
 * left button closes the screen. The click methods are bound by ViewUtils.inject through their
 * @OnClick annotations.
 */
package com.brameria.ework.ui.purse.info;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.PurseResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PurseInfoActivity extends BaseActivity {

	public static final String TAG = "PurseInfoActivity";
	private TextView balanceOfAccount;
	private TextView award;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_info);
		ViewUtils.inject(this);
		// Runs after inject so the views found in init and the annotated click targets exist
		// before the reply can arrive.
		init();
	}

	private void init() {
		balanceOfAccount = (TextView) findViewById(R.id.balanceOfAccount);
		award = (TextView) findViewById(R.id.award);
		PurseRequest.moneyContent(new LoadingDialog(this), App.userInfo.id,
				new SimpleCallBack() {

					@Override
					public void onSuccess(String json) {
						LogUtils.i(TAG, "钱包信息：" + json);
						PurseResponse pr = JsonHelper.jsonToObject(json,
								PurseResponse.class);
						String platformmoney = pr.platformmoney;// 奖励
						String mymoney = pr.mymoney;// 账户结余
						// Plain concatenation: mymoney "12.50" shows as "12.50元", and a missing
						// field shows as "null元".
						balanceOfAccount.setText(mymoney + "元");
						award.setText(platformmoney + "元");
					}
				});
	}

	@OnClick( R.id.left)
	public void leftClick(View v) {
		this.finish();
	}

	@OnClick( R.id.balance_icon)
	public void incomeClick(View v) {
		// No bundle is passed; IncomeActivity fetches its own data.
		ActivityUtils.startActivity(this, IncomeActivity.class);
	}

	@OnClick( R.id.consumeRecord_icon)
	public void spendClick(View v) {
		ActivityUtils.startActivity(this, SpendActivity.class);
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
