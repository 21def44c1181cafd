/*
 * Sends the wallet-related requests, each as a POST through a new XUtilsHelper with an endpoint
 * constant from RequestURL. Most methods copy their string arguments into a fresh PurseBean and
 * hand it to setParams; addBank builds a HashMap instead, and socialList sends null. In every case
 * setParams comes before sendRequest. The result returns only through the callback, since nothing
 * is returned or stored.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.bean.purse.PurseBean;
import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PurseRequest implements RequestURL {
    /**
     * moneyContent
     *
     * 查询钱包的钱额
     */
    public static void moneyContent(Dialog dialog, String userId, NetCallBack responseCallback) {
        // A fresh PurseBean with only userId set; fields not assigned keep their defaults.
        // bankContentList below builds the same single-field bean.
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_moneyContent, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }

    /**
     * couponList
     *
     * 查询劵
     */
    public static void couponList(Dialog dialog, String userId, String state, NetCallBack responseCallback) {
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        // couponList and recordList send identical userId and state pairs and differ only in
        // endpoint, so what the state value means is decided by whichever endpoint receives it.
        purseBean.state = state;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_couponList, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }

    /**
     * recordList
     *
     * 明细列表
     */
    public static void recordList(Dialog dialog, String userId, String state, NetCallBack responseCallback) {
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        purseBean.state = state;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_recordList, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }

    /**
     * socialList
     *
     * 查询社保公积金的名称
     */
    public static void socialList(Dialog dialog, NetCallBack responseCallback) {
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_socialList, dialog, responseCallback);
        // This lookup has no filtering arguments, so the parameter object is null.
        xUtilsHelper.setParams(null);
        xUtilsHelper.sendRequest();
    }

    /**
     * bankContentList
     *
     * 查询银行的名称
     */
    public static void bankContentList(Dialog dialog, String userId, NetCallBack responseCallback) {
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_bankContentList, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }

    /**
     * Withdrawals
     *
     * 提现
     */
    public static void Withdrawals(Dialog dialog, String userId, String bankId, String amount, String amountType, String password, NetCallBack responseCallback) {
        // The amount travels as a String exactly as the caller supplied it. No parsing, range or
        // sign check happens here, so zero, negative or malformed amounts reach the helper
        // unchanged.
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        purseBean.bankId = bankId;
        purseBean.amount = amount;
        purseBean.amountType = amountType;
        purseBean.password = password;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_Withdrawals, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }

    /**
     * addBank
     *
     * 添加银行卡
     */
    public static void addBank(Dialog dialog, String idcard, String bankCarUserName, String userId, String bankNum, NetCallBack responseCallback) {
        // Unlike the other methods, addBank uses a HashMap with literal keys, so renaming a key
        // string here changes the parameter name handed to setParams. A null argument is stored as
        // a null value rather than skipped.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("bankNum", bankNum);
        params.put("idcard", idcard);
        params.put("bankCarUserName", bankCarUserName);
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_addBank, dialog, responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }

    /**
     * sendValidCode
     * <p/>
     * 发送手机验证码
     *
     * @param dialog
     * @param userId
     * @param telephone
     * @param responseCallback
     */
    public static void sendValidCode(Dialog dialog, String userId, String telephone, NetCallBack responseCallback) {
        // Only userId and telephone are set, and the telephone string is not checked for format
        // here.
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        purseBean.telephone = telephone;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_sendValidCode, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }

    /**
     * updatePassword
     * <p/>
     * 修改密码
     *
     * @param dialog
     * @param userId
     * @param code
     * @param password
     * @param responseCallback
     */
    public static void updatePassword(Dialog dialog, String userId, String code, String password, NetCallBack responseCallback) {
        PurseBean purseBean = new PurseBean();
        purseBean.userId = userId;
        // The code argument is copied as given next to the new password, so whatever code the
        // caller obtained is forwarded without being checked in this class.
        purseBean.code = code;
        purseBean.password = password;
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, myMoneyBag_updatePassword, dialog, responseCallback);
        xUtilsHelper.setParams(purseBean);
        xUtilsHelper.sendRequest();
    }
}
