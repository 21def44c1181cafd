/*
 * Stand-in for the Tencent Bugly SDK's CrashReport. No crash reports are sent from here, so it does nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
