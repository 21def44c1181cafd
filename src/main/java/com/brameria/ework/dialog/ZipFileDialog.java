/*
 * A 120dp square dialog with no controls of its own: the constructor inflates the layout, sizes
 * both content view and window to the same square, and injects views.
 */
package com.brameria.ework.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.ework.R;
import com.brameria.ework.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;

public class ZipFileDialog extends BaseDialog {

	public ZipFileDialog(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.e_dialog_zipfile, null);
		setContentView(view, new ViewGroup.LayoutParams(DensityUtils.dip2px(120.0F), DensityUtils.dip2px(120.0F)));
		ViewUtils.inject(this, view);// 初始化组件
		initStyle(DensityUtils.dip2px(120.0F), DensityUtils.dip2px(120.0F));
	}
}
