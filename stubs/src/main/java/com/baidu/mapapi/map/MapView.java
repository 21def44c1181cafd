/*
 * Stand-in for the Baidu map SDK's MapView: a plain View holding a BaiduMap (markers, status, my-location data).
 * The real SDK is a native map renderer and is not rebuilt here; this view draws only its background.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#EAE6DC"));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** After this the map delivers no more callbacks. */
	public void onDestroy() {
		map.destroy();
	}
}
