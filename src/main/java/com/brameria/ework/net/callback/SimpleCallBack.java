/*
 * Gives every NetCallBack method an empty body, so subclasses override only the events they
 * handle.
 */
package com.brameria.ework.net.callback;

/**
 * 获取结果简单回调实现
 * 
 * 
 */
public class SimpleCallBack implements NetCallBack {

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String json) {
	}

	@Override
	public void onError(String msg) {
	}
}
