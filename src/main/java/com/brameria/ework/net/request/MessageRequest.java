/*
 * Static wrappers for the system-message endpoint and two home-page hiring friend endpoints. Each
 * posts the caller's params through a fresh XUtilsHelper and passes the dialog and NetCallBack on.
 * The first uses a help_ constant and the other two use work_ constants.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 消息接口.
 * 
 */
public class MessageRequest implements RequestURL {

	/**
	 * 系统消息轮播
	 * 
	 * @param netCallBack
	 */
	public static void selectSystemMessage(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				help_selectSystemMessage, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 首页招聘信息录入朋友
	 * 
	 * @param netCallBack
	 */
	public static void updateEmployFriend(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_updateEmployFriend, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 首页招聘信息拒绝朋友，重新招聘人报价
	 * 
	 * @param netCallBack
	 */
	public static void updateFriendReject(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		// Shares the signature of updateEmployFriend above but targets the reject endpoint, so
		// swapping the two would still compile.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_updateFriendReject, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
}
