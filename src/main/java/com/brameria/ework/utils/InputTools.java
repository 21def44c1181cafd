/*
 * Hides the soft keyboard for the window that a given view is attached to.
 */
package com.brameria.ework.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述：软键盘工具类
 */
public class InputTools
{
	/**
	 * 隐藏该控件所在窗口的软键盘
	 */
	public static void HideKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// A view that is not yet attached has no window token, so nothing is hidden.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
