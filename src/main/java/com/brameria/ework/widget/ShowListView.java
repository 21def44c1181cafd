/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size that fits beside a
 * MeasureSpec's two mode bits, so every row is laid out at once.
 */
package com.brameria.ework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView，用于ScrollView或列表项中
 */
public class ShowListView extends ListView {

	public ShowListView(Context context) {
		super(context);
	}

	public ShowListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
