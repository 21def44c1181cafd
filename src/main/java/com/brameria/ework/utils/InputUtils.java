/*
 * Shows or hides the soft keyboard through the InputMethodManager obtained from App.context.
 */
package com.brameria.ework.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.brameria.ework.App;

/**
 * 描述：输入法工具类
 */
public class InputUtils
{
	/**
	 * 显示或隐藏输入法
	 */
	public static void toggleSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 显示
	 */
	public static void showSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive decides the direction: show toggles only when the manager is inactive and hide
		// only when it is active, so both rely on toggleSoftInput flipping the current state.
		if (!imm.isActive())
		{
			toggleSoftInput();
		}
	}

	/**
	 * 隐藏
	 */
	public static void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
		{
			toggleSoftInput();
		}
	}
}
