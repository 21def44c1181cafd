/*
 * Shows a short plain-text toast, or a long toast rendered from an HTML string, both through the
 * shared App.context.
 */
package com.brameria.ework.utils;

import android.text.Html;
import android.widget.Toast;

import com.brameria.ework.App;

/**
 * 描述：吐司工具类
 */
public class ToastUtils
{
	public static void showToast(String msg)
	{
		Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示html格式的文字
	 */
	public static void showLongHtmlToast(String html)
	{
		Toast.makeText(App.context, Html.fromHtml(html), Toast.LENGTH_LONG).show();
	}
}
