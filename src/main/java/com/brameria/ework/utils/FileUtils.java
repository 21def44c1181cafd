/*
 * Reads the bundled agreement text into a String. readFromAssets and readFromRaw each open a
 * stream and pass it to readTextFromSDcard, and both return null if anything throws.
 */
package com.brameria.ework.utils;

import android.content.Context;

import com.brameria.ework.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 描述：文件管理工具类
 */
public class FileUtils
{
	/**
	 *  将Assets中的文件的内容读取为一个字符串
	 * @param context
	 * @return
	 */
	public static String readFromAssets(Context context)
	{
		try
		{
			InputStream inStream = context.getAssets().open("agreement.txt");
			return readTextFromSDcard(inStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *读取raw文件夹下的文件内容 至一个字符串
	 * 
	 * @param context
	 * @return
	 */
	public static String readFromRaw(Context context, String url)
	{
		try
		{
			InputStream inStream = context.getResources().openRawResource(R.raw.agreement);
			return readTextFromSDcard(inStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  读取文件里面的内容
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static String readTextFromSDcard(InputStream is) throws Exception
	{
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		// Each line gets a trailing \n, so \r\n endings become \n and the text always ends with a
		// newline; an empty stream yields an empty string.
		while ((str = bufferedReader.readLine()) != null)
		{
			buffer.append(str);
			buffer.append("\n");
		}
		return buffer.toString();
	}
}
