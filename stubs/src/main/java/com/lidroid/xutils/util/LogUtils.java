// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.util;

import android.util.Log;

/** Logs with a tag naming the calling class, method and line. */
public class LogUtils {

	public static void i(String content) {
		Log.i(tag(), content);
	}

	public static void e(String content) {
		Log.e(tag(), content);
	}

	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}
}
