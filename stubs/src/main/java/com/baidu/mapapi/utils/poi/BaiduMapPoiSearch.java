/*
 * Stand-in for the Baidu map SDK's BaiduMapPoiSearch. No POI page is ever opened here, so finish does nothing.
 */
package com.baidu.mapapi.utils.poi;

import android.content.Context;

public class BaiduMapPoiSearch {

	public static void finish(Context context) {
	}
}
