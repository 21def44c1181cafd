/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation. The real one hands the trip to the Baidu Map app; there is
 * none here, so every call fails as the SDK does when the app cannot navigate.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("navigation is not available here");
	}
}
