package com.brameria.ework.net.callback;

/**
 * 请求结果回调
 *
 */
public interface NetCallBack {
	/**
	 * 请求执行前调用
	 */
	void onStart();

	/**
	 * 请求成功调用
	 * 
	 * @param json
	 */
	void onSuccess(String json);

	/**
	 * 请求失败调用
	 * 
	 * @param msg
	 *            错误信息
	 */
	void onError(String msg);
}
