/*
 * Wraps the three subscription endpoints from RequestURL as static POST calls. Each call builds a
 * new XUtilsHelper with the URL, dialog and callback, sets the parameters, and then sends, so
 * results arrive through the given NetCallBack.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * Implementing RequestURL lets the subscription_ constants be named without qualification.
 */
public class SubRequest implements RequestURL {

	/**
	 * 选择城市
	 */
	public static void selectCity(Dialog dialog,NetCallBack netCallBack) {
		XUtilsHelper instance = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				subscription_selectCity, dialog, netCallBack);
		// selectCity sends no parameters, so it passes null instead of a map.
		instance.setParams(null);// 无参数
		instance.sendRequest();
	}
	/**
	 * 保存订阅
	 */
	public static void saveSubscription(Dialog dialog,Map<String,Object> params,NetCallBack netCallBack) {
		XUtilsHelper instance = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				subscription_saveSubscription, dialog, netCallBack);
		instance.setParams(params);
		instance.sendRequest();
	}
	/**
	 * 查询我的订阅
	 */
	public static void selectSubscription(Dialog dialog,Map<String,Object> params,NetCallBack netCallBack) {
		XUtilsHelper instance = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				subscription_selectSubscription, dialog, netCallBack);
		instance.setParams(params);
		instance.sendRequest();
	}
	
}
