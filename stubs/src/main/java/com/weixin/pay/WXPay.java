// Stand-in for the WeChat Pay module, written for this project: no payment is ever made.
package com.weixin.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * WeChat payment. There is no payment service here: doPay always ends unpaid, so the
 * "com.ework.weixinpay" broadcast that the order screens wait for is not sent.
 */
public class WXPay {

	/** Broadcast action sent after a payment is made. */
	public static final String ACTION_PAID = "com.ework.weixinpay";

	private final Activity activity;

	protected WXPay(Activity activity) {
		this.activity = activity;
	}

	public static WXPay newInstance(Activity activity) {
		return new WXPay(activity);
	}

	public void doPay(String money, String orderNum, String userId, IPayListener listener) {
		listener.prePay();
		if (paid()) {
			activity.sendBroadcast(new Intent(ACTION_PAID));
		} else {
			Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
		}
		listener.afterPay();
	}

	/** Whether the payment was made: never, here. */
	protected boolean paid() {
		return false;
	}

	public interface IPayListener {
		void prePay();

		void afterPay();
	}
}
