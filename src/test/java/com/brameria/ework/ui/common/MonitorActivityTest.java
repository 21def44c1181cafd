/*
 * Starts the monitor screen with no setup in this test and checks its map: four markers, the first
 * at a fixed latitude, at zoom level 14.
 */
package com.brameria.ework.ui.common;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.brameria.ework.Host;
import com.brameria.ework.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MonitorActivityTest extends Host {

	@Test
	public void showsTheWorkersOnTheMapWhenStarted() {
		MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		BaiduMap map = ((MapView) monitor.findViewById(R.id.navigation_map)).getMap();
		assertEquals(4, map.getMarkers().size());
		assertEquals(39.963175, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(14f, map.getMapStatus().zoom, 0f);
	}
}
