/*
 * Static helpers that post user-profile updates and queries. Each builds an XUtilsHelper for one
 * endpoint, passes the caller's maps through unchanged, and sends the request. Results reach the
 * caller only through its NetCallBack.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class UserInfoRequest implements RequestURL {

	/**
	 * loadDailog comes first in this signature but goes after dialog in the XUtilsHelper
	 * constructor, which is the five-argument form that also takes the loading dialog.
	 */
	public static void updateUserPhoto(LoadingDialog loadDailog, Dialog dialog, Map<String, Object> params, Map<String, Object> fileParams,
			NetCallBack callback) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_updateUserPhoto, dialog, loadDailog, callback);
		utils.setFileParams(params, fileParams);
		utils.sendRequest();
	}

	/**
	 * The nickname is posted to the general user_updateUser endpoint, so the map's keys decide
	 * what is changed.
	 */
	public static void updateUserNickname(Dialog dialog, Map<String, Object> params, NetCallBack callBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_updateUser, dialog, callBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	public static void selectValidateByUserId(Dialog dialog, Map<String, Object> params, NetCallBack callBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_selectValidateByUserId, dialog, callBack);
		utils.setParams(params);
		utils.sendRequest();
	}
}
