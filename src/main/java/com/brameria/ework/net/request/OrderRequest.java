/*
 * Issues order, worker, group, evaluation, prepayment and quote requests, each as a POST through a
 * fresh XUtilsHelper with an endpoint constant taken from RequestURL. Methods that take separate
 * strings copy them into a new OrderInfo and pass that object to setParams. The others forward a
 * caller-built Map without touching it. Every method sets the parameters before calling
 * sendRequest, returns at once, and leaves the dialog and callback to the helper, so the caller
 * learns the outcome only through the callback. Nothing is cached or shared between calls.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.bean.order.OrderInfo;
import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * Implementing RequestURL is what lets the endpoint constants be used below without qualification.
 */
public class OrderRequest implements RequestURL {
    /**
     * selectFindingOrderById
     * 查找(应标)我的订单
     *
     * @param dialog
     * @param userId
     * @param state
     * @param useType
     */
    public static void selectFindingOrderById(Dialog dialog, String userId, String state, String useType, NetCallBack responseCallback) {
        // A new OrderInfo per call keeps one request's values out of the next. Only userId, state
        // and useType are filled, and every other field keeps its default value.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.userId = userId;
        orderInfo.state = state;
        orderInfo.useType = useType;
        // Apart from the endpoint constant, this method is identical to selectEmployOrderById
        // below, so a change to its parameters usually has to be made in both.
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectFindingOrderById, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * selectEmployOrderById
     * 雇佣订单 我的订单
     *
     * @param dialog
     * @param userId
     * @param state
     * @param useType
     */
    public static void selectEmployOrderById(Dialog dialog, String userId, String state, String useType, NetCallBack responseCallback) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.userId = userId;
        orderInfo.state = state;
        orderInfo.useType = useType;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectEmployOrderById, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * updateOrderState
     * 修改订单状态
     *
     * @param dialog
     * @param orderNum
     * @param state
     */
    public static void updateOrderState(Dialog dialog, String orderNum, String state, NetCallBack responseCallback) {
        // Only orderNum and state are set here; userId stays unset, unlike in updateWorkerState,
        // which adds it.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        orderInfo.state = state;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_updateOrderState, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * updateWorkerState
     * 雇佣方确认预付款
     *
     * @param dialog
     * @param orderNum
     * @param userId
     * @param state
     * @param responseCallback
     */
    public static void updateWorkerState(Dialog dialog, String orderNum, String userId, String state, NetCallBack responseCallback) {
        // Differs from updateOrderState only by also setting userId and by its endpoint. The state
        // string is passed through as given, with no check here on its value.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        orderInfo.userId = userId;
        orderInfo.state = state;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_updateWorkerState, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * saveEvaluate
     * 雇佣方评价
     *
     * @param dialog
     * @param orderNum
     * @param comment1
     * @param comment2
     * @param comment3
     * @param content
     * @param userId
     * @param evaluateId
     * @param responseCallback
     */
    public static void saveEvaluate(Dialog dialog, String orderNum, String comment1, String comment2, String comment3, String content, String userId, String evaluateId, NetCallBack responseCallback) {
        // Each argument is copied to the OrderInfo field of the same name. Because all seven are
        // plain strings, swapping argument order at a call site silently puts text into the wrong
        // field.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        orderInfo.comment1 = comment1;
        orderInfo.comment2 = comment2;
        orderInfo.comment3 = comment3;
        orderInfo.content = content;
        orderInfo.userId = userId;
        orderInfo.evaluateId = evaluateId;
        // saveFindEvaluate fills the same fields in the same way and differs only in sending to
        // evaluate_saveFindEvaluate.
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, evaluate_saveEvaluate, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * saveFindEvaluate
     * 应标方评价
     *
     * @param dialog
     * @param orderNum
     * @param comment1
     * @param comment2
     * @param comment3
     * @param content
     * @param userId
     * @param evaluateId
     * @param responseCallback
     */
    public static void saveFindEvaluate(Dialog dialog, String orderNum, String comment1, String comment2, String comment3, String content, String userId, String evaluateId, NetCallBack responseCallback) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        orderInfo.comment1 = comment1;
        orderInfo.comment2 = comment2;
        orderInfo.comment3 = comment3;
        orderInfo.content = content;
        orderInfo.userId = userId;
        orderInfo.evaluateId = evaluateId;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, evaluate_saveFindEvaluate, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * selectWorkerStatus
     * 通过订单编号查询人员
     *
     * @param dialog
     * @param orderNum
     * @param responseCallback
     */
    public static void selectWorkerStatus(Dialog dialog, String orderNum, NetCallBack responseCallback) {
        // Only the order number is set. selectComment, selectOrderGroup and getPayUserList build
        // the same single-field OrderInfo for other endpoints.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, evaluate_selectWorkerStatus, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();

    }

    /**
     * selectComment
     * 查询评论
     *
     * @param dialog
     * @param orderNum
     * @param responseCallback
     */
    public static void selectComment(Dialog dialog, String orderNum, NetCallBack responseCallback) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, evaluate_selectComment, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * insertWorker
     * 录入人员
     * @param dialog
     * @param responseCallback
     */
    public static void insertWorker(Dialog dialog, Map<String,Object> params, NetCallBack responseCallback){
        // From here on the caller builds the Map itself, so whatever keys it chooses are forwarded
        // unchanged and nothing is validated in this class.
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST,work_insertWorker,dialog,responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }
    /**
     * deleteWorker
     * 删除人员
     *
     * @param dialog
     * @param responseCallback
     */
    public static void deleteWorker(Dialog dialog, Map<String, Object> params, NetCallBack responseCallback) {
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_deleteWorker, dialog, responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }
    /**
     *selectGroupList
     *
     * 查询分组组
     */
    public static void selectGroupList(Dialog dialog, Map<String, Object> params, NetCallBack responseCallback) {
        // The group and worker-list lookups also take Map<String, Object>, like insertWorker and
        // deleteWorker, leaving the choice of keys to the caller.
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectGroupList, dialog, responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }
    /**
     *selectListByOrderNum
     *
     * 通过订单号查询工人
     */
    public static void selectListByOrderNum(Dialog dialog, Map<String, Object> params, NetCallBack responseCallback) {
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectListByOrderNum, dialog, responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }
    /**
     * getPayUserList
     *
     * 预付款
     */
    public static void getPayUserList(Dialog dialog, String orderNum, NetCallBack responseCallback){
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        // This endpoint constant carries the alipay_ prefix rather than work_ or evaluate_, even
        // though the request body is the same single orderNum as in selectOrderGroup.
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST,alipay_getPayUserList,dialog,responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * selectOrderGroup
     *
     * 通过订单号查询分组
     */
    public static void selectOrderGroup(Dialog dialog, String orderNum, NetCallBack responseCallback) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.orderNum = orderNum;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectOrderGroup, dialog, responseCallback);
        xUtilsHelper.setParams(orderInfo);
        xUtilsHelper.sendRequest();
    }

    /**
     * selectOnGoingWorkAndOrderByUserId
     *
     * 查询进行中的雇佣作需要与我的订单
     */
    public static void selectOnGoingWorkAndOrderByUserId(Dialog dialog, Map<String, String> params, NetCallBack callback) {
        // The endpoint constant is named work_selectOngoingWorkAndOrderByUser, which does not
        // match the method name letter for letter. When tracing this request, search for the
        // constant rather than the method name.
        XUtilsHelper utilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectOngoingWorkAndOrderByUser, dialog,
                callback);
        // The last five methods take Map<String, String> instead of Map<String, Object>, so
        // callers must turn numbers and other values into strings before calling.
        utilsHelper.setParams(params);
        utilsHelper.sendRequest();
    }

    /**
     * selectEmployWorkById
     *
     * 查询我的雇佣作品
     */
    public static void selectEmployWorkById(Dialog dialog, Map<String, String> params, NetCallBack callback) {
        XUtilsHelper utilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectEmployWorkById, dialog,
                callback);
        utilsHelper.setParams(params);
        utilsHelper.sendRequest();
    }

    /**
     * selectFindingWorkById
     *
     * 查询我的应标作品
     */
    public static void selectFindingWorkById(Dialog dialog, Map<String, String> params, NetCallBack callback) {
        // The finding and employ variants come in pairs that differ only in the endpoint constant,
        // as do the two quote lookups below.
        XUtilsHelper utilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectFindingWorkById, dialog,
                callback);
        utilsHelper.setParams(params);
        utilsHelper.sendRequest();
    }

    /**
     * selectFindingPriceByWorkId
     *
     * 查询应标用户报价
     */
    public static void selectFindingPriceByWorkId(Dialog dialog, Map<String, String> params, NetCallBack callback) {
        XUtilsHelper utilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectFindingPriceByWorkId, dialog,
                callback);
        utilsHelper.setParams(params);
        utilsHelper.sendRequest();
    }

    /**
     * selectEmployPriceByWorkId
     *
     * 查询雇佣用户报价
     */
    public static void selectEmployPriceByWorkId(Dialog dialog, Map<String, String> params, NetCallBack callback) {
        // This is the last of the pass-through methods. Like the others, it neither copies nor
        // checks the map before forwarding it.
        XUtilsHelper utilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, work_selectEmployPriceByWorkId, dialog,
                callback);
        utilsHelper.setParams(params);
        utilsHelper.sendRequest();
    }
}
