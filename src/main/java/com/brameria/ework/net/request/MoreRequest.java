/*
 * Starts the version, help, password and consultation requests. Each one is wrapped in a new
 * XUtilsHelper built for POST, with an endpoint constant inherited from RequestURL, the caller's
 * dialog and a callback. Every method calls setParams and then sendRequest on that helper and
 * returns nothing, so results reach the caller only through the callback. No state is kept between
 * calls, since each helper is a local variable.
 */
package com.brameria.ework.net.request;

import android.app.Dialog;

import com.brameria.ework.net.XUtilsHelper;
import com.brameria.ework.net.callback.NetCallBack;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 这个类是更多请求的协议类
 */
public class MoreRequest implements RequestURL {
    /**
     * selectMaxVersion
     *
     * 选择最新版本
     */
    public static void selectMaxVersion(Dialog dialog,NetCallBack responseCallback){
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, common_selectMaxVersion, dialog, responseCallback);
        // This endpoint takes no arguments, so null is passed as the parameter object;
        // selectTWorkHelp does the same.
        xUtilsHelper.setParams(null);
        xUtilsHelper.sendRequest();
    }

    /**
     *selectHelpById
     *
     * 根据help id 查询
     */
    public static void selectHelpById(Dialog dialog,Map<String,Object> params, NetCallBack responseCallback){
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, help_selectHelpById, dialog, responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }

    /**
     *selectTWorkHelp
     *
     * 查询服务协议
     */
    public static void selectTWorkHelp(Dialog dialog,NetCallBack responseCallback){
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, help_selectTWorkHelp, dialog, responseCallback);
        xUtilsHelper.setParams(null);
        xUtilsHelper.sendRequest();
    }
    /**
     * updatePasswordById
     *
     * 修改密码
     */
    public static void updatePasswordById(Dialog dialog,Map<String,Object> params, NetCallBack responseCallback){
        XUtilsHelper xUtilsHelper = new XUtilsHelper(HttpRequest.HttpMethod.POST, user_updatePasswordById, dialog, responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }

   /**
     * saveProblem
     *@param dialog
     *@param params
     * 在线咨询
     */
    public static void saveProblem(Dialog dialog,Map<String,Object> params,SimpleCallBack responseCallback){
        // This is the only method in the class that takes a SimpleCallBack instead of a
        // NetCallBack, and it hands that callback to the same constructor.
        XUtilsHelper xUtilsHelper  = new XUtilsHelper(HttpRequest.HttpMethod.POST,common_saveProblem,dialog,responseCallback);
        xUtilsHelper.setParams(params);
        xUtilsHelper.sendRequest();
    }


}
