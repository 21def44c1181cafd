/*
 * Static wrappers for the circle endpoints. Each method builds one new XUtilsHelper with POST, an
 * endpoint constant inherited from RequestURL, a dialog or null, and the caller's callback. It
 * then hands over the parameters and sends, so the reply reaches the caller only through the
 * NetCallBack. No fields are kept and no state is shared between calls. Every method here sets its
 * parameters before calling sendRequest, and any change to a method must keep that order.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 圈子接口请求类
 * 
 */
public class CircleRequest implements RequestURL {
	/**
	 * 选择发表心情/秀工资类型
	 * 
	 * @param netCallBack
	 */
	public static void selectPublishType(Dialog dialog, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_selectPublishType, dialog, netCallBack);
		// Null is passed instead of a map, because this query takes no caller-supplied parameters.
		utils.setParams(null);
		utils.sendRequest();
	}
	
	/**
	 * 圈子首页动态信息查询
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectFriendsPublish(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_selectFriendsPublish, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 圈子点赞
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void publishPraise(Map<String, Object> params, NetCallBack netCallBack) {
		// Passes null for the dialog, as do the comment and delete actions below, so callers of
		// these per-item actions have no dialog to supply.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_publishPraise, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 保存评论
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void publishComment(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_publishComment, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 保存说说
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void publishContent(Dialog dialog, Map<String, Object> params, Map<String, Object> files, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_publishContent, dialog, netCallBack);
		// This is the only method here that uses setFileParams, which takes the text fields and
		// the file map together instead of calling setParams.
		utils.setFileParams(params, files);
		utils.sendRequest();
	}
	
	/**
	 * 删除动态
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void deletePublish(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_deletePublish, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 删除评论
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void deletePublishComment(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_deletePublishComment, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 秀工资照片列表
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void myPhotoList(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_myPhotoList, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 秀工资照片列表图片
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void myPhotoImg(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				publish_myPhotoImg, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	
}
