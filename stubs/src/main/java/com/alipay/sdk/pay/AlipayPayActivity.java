// Stand-in for the Alipay payment screen, written for this project: no payment is ever made.
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alipay payment screen, started with the extras payMoney, paySubject, payContext (and userId,
 * orderNum from OrderPayActivity). There is no payment service here: it shows that the payment
 * was not made and closes itself after two seconds. Only when paid() is true would it send the
 * "com.ework.weixinpay" broadcast the order screens wait for after a payment.
 */
public class AlipayPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		TextView info = new TextView(this);
		info.setTextColor(Color.DKGRAY);
		info.setTextSize(16);
		info.setGravity(Gravity.CENTER);
		info.setText(intent.getStringExtra("paySubject") + "\n金额：" + intent.getStringExtra("payMoney"));
		TextView result = new TextView(this);
		result.setTextColor(Color.BLACK);
		result.setTextSize(20);
		result.setGravity(Gravity.CENTER);
		result.setPadding(0, 40, 0, 0);
		layout.addView(info);
		layout.addView(result);
		setContentView(layout);
		if (paid()) {
			result.setText("支付成功");
			sendBroadcast(new Intent("com.ework.weixinpay"));
		} else {
			result.setText("支付未完成");
		}
		layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	/** Whether the payment was made: never, here. */
	protected boolean paid() {
		return false;
	}
}
