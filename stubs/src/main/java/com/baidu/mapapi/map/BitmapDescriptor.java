/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon for the map. The real one holds a bitmap for the
 * renderer; this one keeps the View or drawable resource it was made from.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

	private View view;
	private int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}

	/** The View this icon was made from (null for a resource icon or once recycled). */
	public View getView() {
		return view;
	}

	/** The drawable resource this icon was made from (0 for a view icon or once recycled). */
	public int getResourceId() {
		return resourceId;
	}

	public void recycle() {
		view = null;
		resourceId = 0;
	}
}
