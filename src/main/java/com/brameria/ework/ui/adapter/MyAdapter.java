/*
 * Base adapter whose getItem always returns null and whose item ids equal positions; subclasses
 * supply only the count and the views.
 */
package com.brameria.ework.ui.adapter;

import android.widget.BaseAdapter;

/**
 * 适配器基类，子类只需实现getCount和getView
 */
public abstract class MyAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
