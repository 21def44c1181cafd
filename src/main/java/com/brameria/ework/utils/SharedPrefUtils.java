/*
 * Reads and writes string values in one private preference file, opened through App.context.
 */
package com.brameria.ework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameria.ework.App;

/**
 * 描述：SharedPreferences工具类，保存在App.SHAREDPRERENCE_PATH文件中
 */
public class SharedPrefUtils
{
	private static SharedPreferences getPreferences()
	{
		return App.context.getSharedPreferences(App.SHAREDPRERENCE_PATH, Context.MODE_PRIVATE);
	}

	public static void saveString(String key, String value)
	{
		// commit writes on the calling thread before it returns, and its success result is
		// ignored.
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 没有保存时返回""
	 */
	public static String readString(String key)
	{
		return getPreferences().getString(key, "");
	}
}
