/*
 * Stand-in for the Baidu map SDK's BaiduMapRoutePlan. No route plan is ever opened here, so finish does nothing.
 */
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {

	public static void finish(Context context) {
	}
}
