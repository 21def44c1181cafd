/*
 * Confirms an offline payment for the order named in the launching intent. Tapping submit sends
 * updateOrderState with state "4". On success a message goes to the handler, which opens
 * EmpEvaluateActivity for the same order and closes this screen. Errors fall through to
 * SimpleCallBack's own onError.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.OrderRequest;
import com.brameria.ework.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OfflinePayActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_submit;

	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_offlinepay);
		ViewUtils.inject(this);
		orderNum = getIntent().getStringExtra("orderNum");
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * 返回点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.titlebar_left)
	public void leftClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String state = "4";
			OrderRequest.updateOrderState(null, orderNum, state,
					new SimpleCallBack() {

						@Override
						public void onSuccess(String json) {
							// Navigation goes through the handler, which is built with the
							// activity and so runs on the main looper.
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}

						@Override
						public void onError(String msg) {
							super.onError(msg);
						}
					});
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 0 is the only message code this class sends.
			case 0:
				Intent intent = new Intent(OfflinePayActivity.this,
						EmpEvaluateActivity.class);
				intent.putExtra("orderNum", orderNum);
				startActivity(intent);
				// Finishing after starting the evaluation screen means Back from there does not
				// return here.
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
