/*
 * Posts to the loading-image endpoint with a null parameter map and the caller's dialog, and
 * returns the reply through the given NetCallBack.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 起始页的图片请求
 * 
 */
public class IndexImageRequest implements RequestURL {
	/**
	 * 获取起始页图片
	 * 
	 * @param dialog
	 * @param netCallBack
	 */
	public static void getImage(Dialog dialog, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				get_loading_image, dialog, netCallBack);
		utils.setParams(null);
		utils.sendRequest();
	}
}
