/*
 * Static wrappers for the home-page hiring and job-seeking endpoints. Every method follows one
 * pattern: build a fresh XUtilsHelper for a POST to an endpoint constant inherited from
 * RequestURL, pass a dialog or null and the caller's callback, set the parameter map, then call
 * sendRequest. The server reply reaches the caller only through the NetCallBack. The class keeps
 * no fields and enforces no order between endpoints, so any sequencing is up to callers. Methods
 * differ only in endpoint, in whether a dialog is accepted, and in whether the map holds Object or
 * String values.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 主页招聘接口请求类
 * 
 */
public class HomeRequest implements RequestURL {
	/**
	 * APP,招聘主页查询热门工种
	 * 
	 * @param netCallBack
	 */
	public static void selectWorkerTypeHot(Dialog dialog,NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectWorkerTypeHot, dialog, netCallBack);
		// Null is given because this query takes no caller-supplied filters.
		utils.setParams(null);
		utils.sendRequest();
	}
	
	/**
	 * 主页搜索招聘信息
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void searchWork(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		// Accepts a dialog, while the similar list queries selectHomeEmployWork and
		// selectHomeFindWork do not.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_searchWork, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP招聘信息中一直查询
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void selectHomeEmployWork(Map<String, Object> params, NetCallBack netCallBack) {
		// No dialog parameter; null goes to the helper, as in the other dialog-less calls here
		// such as selectFindWork and selectHomeFindWork.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectHomeEmployWork, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,招聘获取所有单子信息
	 * 
	 * @param params
	 * @param dialog
	 * @param netCallBack
	 */
	public static void selectEmployOrder(Map<String, Object> params, Dialog dialog, NetCallBack netCallBack) {
		// This is the only method here whose signature puts params before dialog. Swapping them at
		// a call site fails to compile rather than misrouting, because the types differ.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectEmployOrder, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,招聘单个评价查询，团队最近评价 查询
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void selectGrabOneOrTeam(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectGrabOneOrTeam, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,发布求职信息
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveFindWork(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		// Posts to work_saveFindWork, while saveFindingOrder below uses a separate endpoint, so
		// the two are not interchangeable even with the same map.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveFindWork, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,发布求职单子
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveFindingOrder(Dialog dialog, Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveFindingOrder, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,更新招聘单价
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void updateEmployPriceById(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		// Its counterpart for finding orders is updateFindingPriceById, which has the same
		// signature but a different endpoint constant.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_updateEmployPriceById, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,取消一直招工(雇主)
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void updateFindingCancel(Map<String, Object> params, NetCallBack netCallBack) {
		// Cancels with a null dialog, like updateEmployCancel; both take only params and a
		// callback.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_updateFindingCancel, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * APP,招聘重新待薪列表
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectWorkReset(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		// One of four reset queries in this class, with selectEmployOrderReset, selectEmployReset
		// and selectFindOrderReset. Each has its own endpoint constant and identical arguments, so
		// picking the wrong method compiles but hits the wrong endpoint.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectWorkReset, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 招工人的重新报价
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectEmployOrderReset(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectEmployOrderReset, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * APP,一直找单查询
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void selectFindWork(Map<String, Object> params, NetCallBack netCallBack) {
		// Null dialog; the params map is sent as given, so any filter keys must already be in it.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectFindWork, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 招聘人 添加招聘人
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveRecruitInfor(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveRecruitInfor, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 找单接单轮播
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void selectFindingCarousel(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectFindingCarousel, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	
	/**
	 * 修改求职订单价格
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void updateFindingPriceById(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		// Takes a dialog, unlike updateFindingCancel, even though both act on finding orders.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_updateFindingPriceById, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 我的招聘添加新单子前推送信息
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveEmployOrder(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveEmployOrder, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 添加朋友保存后取消最新招聘单子
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void updateEmployCancel(Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_updateEmployCancel, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 查询我的招聘的所有线上订单，重新待薪
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectEmployReset(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectEmployReset, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 查询我的一直找单子 重新报价
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectFindOrderReset(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectFindOrderReset, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 招聘人和我的朋友的报价
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveFriendEmpoy(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveFriendEmpoy, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * APP,招聘信息一直找单查询
	 * 
	 * @param params
	 * @param netCallBack
	 */
	public static void selectHomeFindWork(Map<String, Object> params, NetCallBack netCallBack) {
		// Same call shape as selectHomeEmployWork (params, callback and a null dialog) but with a
		// different endpoint constant.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectHomeFindWork, null, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 找单人快速找单信息查询
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectFastFindWork(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		// Takes the caller's dialog and forwards params unchanged; the reply is delivered to
		// netCallBack.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectFastFindWork, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 招聘人报收款价列表
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectEmployPriceList(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		// Reads the hiring price list; selectPriceByEmpId below queries a single selected amount
		// through its own endpoint.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectEmployPriceList, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 待报单查询招聘人的选中金额
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectPriceByEmpId(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectPriceByEmpId, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 一直找单报价
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveFindingPrice(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		// saveFindingPrice and saveEmployPrice below share one signature but post to separate
		// constants, so the method the caller picks decides the endpoint.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveFindingPrice, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
	/**
	 * 招芅单价添加和修改
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void saveEmployPrice(Dialog dialog,Map<String, Object> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_saveEmployPrice, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 根据新单子ID查询订单
	 * 
	 * @param dialog
	 * @param map
	 * @param netCallBack
	 */
	public static void selectOrderByNewId(Dialog dialog, Map<String, String> map, NetCallBack netCallBack) {
		// From here on the map is Map<String, String> rather than Map<String, Object>, so callers
		// must convert numeric values to strings before calling.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectOrderByNewId, dialog, netCallBack);
		// setParams accepts this String-valued map as well as the Object-valued maps above.
		utils.setParams(map);
		utils.sendRequest();
	}

	/**
	 * 根据新招聘单子ID查询订单
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void selectOrderByNewEmployId(Dialog dialog, Map<String, String> params, NetCallBack netCallBack) {
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_selectOrderByNewEmployId, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 签到
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void signIn(Dialog dialog, Map<String, String> params, NetCallBack netCallBack) {
		// The endpoint constant is work_signInId; search for that name, not signIn, when tracing
		// the URL in RequestURL.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_signInId, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}

	/**
	 * 获取微信支付订单
	 * 
	 * @param dialog
	 * @param params
	 * @param netCallBack
	 */
	public static void getWeixinOrderId(Dialog dialog, Map<String, String> params, NetCallBack netCallBack) {
		// Only fetches the payment order from the server; the returned json is handed to
		// netCallBack, and nothing here starts a payment.
		XUtilsHelper utils = new XUtilsHelper(HttpRequest.HttpMethod.POST,
				work_weixinOrderId, dialog, netCallBack);
		utils.setParams(params);
		utils.sendRequest();
	}
}
