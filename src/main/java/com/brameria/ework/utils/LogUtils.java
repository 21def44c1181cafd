/*
 * Writes info and error log lines, turning a null message into the text "null" through
 * String.valueOf.
 */
package com.brameria.ework.utils;

import android.util.Log;

/**
 * 描述：日志工具类
 */
public class LogUtils
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}
}
