/*
 * Holds the TextViews that WheelView measures and draws itself; a null list counts as empty, and
 * the context is not kept.
 */
package com.brameria.ework.widget.wheelview;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

/**
 * 滚轮适配器，直接返回给定的TextView
 */
public class SelectAdapter {

	private List<TextView> views;

	public SelectAdapter(Context context, List<TextView> views) {
		this.views = views;
	}

	public int getItemsCount() {
		return views == null ? 0 : views.size();
	}

	public TextView getItem(int index) {
		return views.get(index);
	}
}
