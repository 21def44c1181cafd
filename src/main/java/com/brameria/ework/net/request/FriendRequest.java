/*
 * Static wrappers for the work-friend endpoints: select, save, manual save and delete. Each method
 * creates a new XUtilsHelper for a POST to its RequestURL constant and passes the caller's dialog
 * and callback. It then sets the parameter map and sends, and the reply arrives only through the
 * NetCallBack.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 朋友圈接口请求类
 * 
 */
public class FriendRequest implements RequestURL {
	/**
	 * APP，线下招聘好友查询
	 * 
	 * @param netCallBack
	 */
	public static void selectWorkFriend(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectWorkFriend, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * APP，工作经验保存修改删除
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveWorkFriend(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveWorkFriend, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * APP，手动添加经验保屏
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveWorkFriendHand(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		// Uses an endpoint separate from saveWorkFriend's and has the same arguments; the params
		// map is forwarded as given.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveWorkFriendHand, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	
	/**
	 * 工作经验删除
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void deleteWorkFriend(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_deleteWorkFriend, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

}
