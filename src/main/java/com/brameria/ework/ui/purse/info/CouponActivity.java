/*
 * Coupon screen of the wallet: after the layout is set and xutils annotations are injected, the
 * two tab labels are found and wired to this activity's onClick, which dispatches on the view id.
 * It then requests the coupon list for the logged-in user and logs the raw JSON before parsing it
 * into a PurseResponse.
 */
package com.brameria.ework.ui.purse.info;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.PurseRequest;
import com.brameria.ework.net.response.PurseResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的钱包-优惠券
 * 
 */
public class CouponActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	public static final String TAG = "CouponActivity";
	private TextView tv_noEmploy;
	private TextView tv_alreadyEmploy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_purse_coupon);
		ViewUtils.inject(this);
		initViews();
		// Unlike PurseInfoActivity, no LoadingDialog is passed here, and the third argument is the
		// literal "0"; App.userInfo must already be set or this line throws.
		PurseRequest.couponList(null, App.userInfo.id, "0", new SimpleCallBack() {

			@Override
			public void onSuccess(String json) {
				LogUtils.i(TAG, "优惠券：" + json);
				PurseResponse pr = JsonHelper.jsonToObject(json,
						PurseResponse.class);
			}
		});
	}

	public void initViews() {
		tv_noEmploy = (TextView) findViewById(R.id.tv_noEmploy);
		tv_alreadyEmploy = (TextView) findViewById(R.id.tv_alreadyEmploy);
		// Both tabs share one listener, this activity, so any new tab needs its own case in
		// onClick below.
		tv_noEmploy.setOnClickListener(this);
		tv_alreadyEmploy.setOnClickListener(this);
	}

	/**
	 * Bound by ViewUtils.inject in onCreate, which must run after setContentView so the left view
	 * exists.
	 */
	@OnClick( R.id.left)
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void addActivity() {
		// Fulfils the BaseActivity hook by handing this screen to the App instance.
		App.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_noEmploy:
			break;

		case R.id.tv_alreadyEmploy:
			break;
		}
	}
}
