/*
 * Shows each failure message as a toast; start and success keep the inherited empty handlers.
 */
package com.brameria.ework.net.callback;

import com.brameria.ework.utils.ToastUtils;

/**
 * 默认失败回调  只提示错误信息
 *
 */
public class ErrorCallBack extends SimpleCallBack {
	@Override
	public void onError(String msg) {
		ToastUtils.showToast(msg);
	}
}
