/*
 * Static helpers for user verification: they read verification data and the lists of specialities
 * and work types, and submit personal, enterprise and driver verification with files. Each builds
 * an XUtilsHelper for one endpoint, sets plain or file parameters, and sends the request. The
 * three read methods pass a null dialog, while the submit methods take the caller's dialog.
 * validatePerson also takes a LoadingDialog.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class ValidateRequest implements RequestURL {
	/**
	 * 获取用户认证信息
	 */
	public static void selectValidateMessage(Map<String, Object> params, NetCallBack callback) {
		// The dialog argument is null here, so the caller gets no dialog from this method and must
		// rely on the callback.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_selectValidateMessage, null, callback);
		utils.setParams(params);
		utils.sendRequest();
	}

	public static void selectworkSpeciality(NetCallBack callBack) {
		// Takes no input, so setParams receives null and no dialog is given.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_selectworkSpeciality, null, callBack);
		utils.setParams(null);
		utils.sendRequest();
	}

	public static void validateSpeciality(NetCallBack callBack) {
		// Despite the method name, this posts to user_selectWorkType, not to
		// user_selectworkSpeciality.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_selectWorkType, null, callBack);
		utils.setParams(null);
		utils.sendRequest();
	}

	public static void validatePerson(LoadingDialog loadDailog, Dialog dialog, Map<String, Object> params, Map<String, Object> fileParams,
			NetCallBack callback) {
		// As in UserInfoRequest.updateUserPhoto, the loading dialog is passed after the plain
		// dialog, the reverse of this method's parameter order.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_validatePerson, dialog, loadDailog, callback);
		utils.setFileParams(params, fileParams);
		utils.sendRequest();
	}

	public static void validateEnterprise(Dialog dialog, Map<String, Object> params, Map<String, Object> fileParams, NetCallBack callback) {
		// Enterprise and driver verification use the four-argument constructor, so no
		// LoadingDialog is involved.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_validateEnterprise, dialog, callback);
		utils.setFileParams(params, fileParams);
		utils.sendRequest();
	}

	public static void validateDriver(Dialog dialog, Map<String, Object> params, Map<String, Object> fileParams, NetCallBack callback) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_validateDriver, dialog, callback);
		utils.setFileParams(params, fileParams);
		utils.sendRequest();
	}
}
