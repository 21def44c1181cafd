/*
 * Base for dialogs built on the dialog_style theme. Subclasses call initStyle to size the window,
 * in pixels or with MATCH_PARENT or WRAP_CONTENT, and the window is shown centered.
 */
package com.brameria.ework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brameria.ework.R;

/**
 * 对话框基类，使用无边框的dialog_style
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.dialog_style);
	}

	/**
	 * 设置窗口大小（像素或LayoutParams常量），居中显示
	 */
	protected void initStyle(int width, int height) {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
