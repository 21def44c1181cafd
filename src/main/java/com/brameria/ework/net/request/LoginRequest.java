/*
 * Static wrappers for the login, registration and password-recovery endpoints. Each method creates
 * a new XUtilsHelper for a POST to its RequestURL constant, attaches the caller's map and sends at
 * once; results come back only through the NetCallBack. The two code-sending methods take no
 * dialog and pass null, while registration, login and both recovery steps accept one.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 登录注册接口
 * 
 */
public class LoginRequest implements RequestURL {
	/**
	 * 获取验证码
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void sendCode(Map<String, Object> params, NetCallBack netCallBack) {
		// Text and voice codes use separate endpoints, user_sendCode and user_sendVoiceCode, with
		// the same arguments, so the caller picks the channel by choosing the method.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_sendCode, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 获取语音验证码
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void sendVoiceCode(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_sendVoiceCode, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 手机号注册
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void reg(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_reg, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 登陆
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void login(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_login, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 获取找回密码验证码
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void findPasCode(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		// Recovery takes two calls: findPasCode to request the code, then findPas with the code in
		// its params. This class does not enforce that order.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_findPasCode, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 找回密码
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void findPas(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				user_findPas, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
}
