/*
 * Posts the caller's string-valued parameters to the heartbeat endpoint through a new XUtilsHelper
 * and reports the reply to the given NetCallBack.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 心跳包
 * 
 */
public class HeartBeat implements RequestURL {
	/**
	 * 获取心跳包信息
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void getHeartbeatPackage(Dialog dialog, Map<String, String> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_getHeartbeatPackage, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
}
