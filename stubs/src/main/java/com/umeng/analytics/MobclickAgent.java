/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent. No analytics are collected here, so it does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onKillProcess(Context context) {
	}
}
