/*
 * Closes the held activity when a request succeeds and shows the failure message as a toast;
 * onStart keeps the inherited empty handler.
 */
package com.brameria.ework.net.callback;

import android.app.Activity;

import com.brameria.ework.utils.ToastUtils;

/**
 * 默认关闭当前页回调
 *
 */
public class FinishCallBack extends SimpleCallBack {
	private Activity activity;
	
	public FinishCallBack(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		activity.finish();
	}

	@Override
	public void onError(String msg) {
		ToastUtils.showToast(msg);
	}

}
