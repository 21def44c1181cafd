/*
 * Tests the map screen for picking a place. A keyword search lists each matching place's name and
 * address within the chosen city, the city can be switched through the city picker, and dragging
 * the map looks up the address under its centre. Confirming writes the place into App.location;
 * located seeds App.location before each test, along with the places the search can find. search
 * and located are public static so other tests can reuse them.
 */
package com.brameria.ework.ui.common;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapLocationActivityTest extends Host {

	/** Located in Shenzhen, with places the search knows. */
	public static void located() {
		App.isWork = false;
		App.location.lat = 22.54;
		App.location.lon = 113.95;
		App.location.isSuccess = true;
		App.location.city = "深圳市";
		App.location.street = "科技园路";
		App.location.address = "广东省深圳市南山区科技园路1号";
		// The last place shares a name with the second but lies in another city, which the city
		// switch below tells apart.
		place("科技园路口", "深圳市南山区科技园路", "深圳市", 22.541, 113.951);
		place("海岸城", "深圳市南山区文心五路33号", "深圳市", 22.517, 113.936);
		place("海岸城停车场", "深圳市南山区文心五路", "深圳市", 22.518, 113.937);
		place("海岸城", "广州市番禺区市桥", "广州市", 22.94, 113.38);
	}

	private static void place(String name, String address, String city, double lat, double lon) {
		PoiInfo p = new PoiInfo();
		p.name = name;
		p.address = address;
		p.city = city;
		p.location = new LatLng(lat, lon);
		PoiSearch.addPlace(p);
	}

	public static void search(MapLocationActivity map, String keyword, String... found) {
		((TextView) map.findViewById(R.id.location_content)).setText(keyword);
		map.findViewById(R.id.location_commit).performClick();
		ListView list = (ListView) map.findViewById(R.id.location_list);
		idleUntil(() -> {
			// populateItems fills the list's child views from its adapter; doing it on every poll
			// lets the check see the latest results.
			shadowOf(list).populateItems();
			// The list must match exactly and in order; found alternates a place's name and its
			// address.
			return texts(list).equals(Arrays.asList(found));
		});
	}

	private static void drag(MapLocationActivity map, double lat, double lon) {
		((MapView) map.findViewById(R.id.location_map)).getMap()
				.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
		// Gives the screen 700 ms of looper time to react to the moved centre before the test
		// reads it.
		idleFor(700);
	}

	@Test
	public void picksAPlaceBySearchInAChosenCityOrByDragging() {
		located();
		MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
		search(map, "科技园路", "科技园路口", "深圳市南山区科技园路");
		// Both matching places in the located city come back in the order they were added, and the
		// same-named place in the other city does not.
		search(map, "海岸城", "海岸城", "深圳市南山区文心五路33号", "海岸城停车场", "深圳市南山区文心五路");

		map.findViewById(R.id.location_city).performClick();
		Intent pick = shadowOf(map).getNextStartedActivity();
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		SelectCityActivityTest.tapCity(cities, "广州市");
		// Hands the picker's result, the chosen city name, back to the map screen.
		shadowOf(map).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		search(map, "海岸城", "海岸城", "广州市番禺区市桥");
		((ListView) map.findViewById(R.id.location_list)).performItemClick(null, 0, 0);
		assertEquals("我在 海岸城 找人才", text(map, R.id.myinfo_info));
		assertEquals("广州市番禺区市桥", text(map, R.id.myinfo_address));

		// Registers the address that the reverse lookup returns for the point the drag moves to.
		GeoCoder.putAddress(22.95, 113.39, "广东省广州市番禺区福德路5号", "广州市", "福德路");
		drag(map, 22.95, 113.39);
		assertEquals("我在 福德路 找人才", text(map, R.id.myinfo_info));
		// Confirming closes the screen, copies city, street, address and latitude into
		// App.location, and marks it updated.
		map.findViewById(R.id.location_myview).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Arrays.asList("广州市", "福德路", "广东省广州市番禺区福德路5号"),
				Arrays.asList(App.location.city, App.location.street, App.location.address));
		assertEquals(22.95, App.location.lat, 1e-5);
		assertTrue(App.location.isUpdate);
	}

	@Test
	public void needsAnAddressToSearchAndAPlaceWithAnAddressToKeep() {
		located();
		MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
		((TextView) map.findViewById(R.id.location_content)).setText(" ");
		map.findViewById(R.id.location_commit).performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

		// No address is registered for this point, so confirming is refused and App.location keeps
		// the located values.
		drag(map, 30.0, 120.0);
		map.findViewById(R.id.location_myview).performClick();
		assertEquals("无效位置", ShadowToast.getTextOfLatestToast());
		assertEquals(22.54, App.location.lat, 0);
		assertEquals("科技园路", App.location.street);
	}

	private static String text(MapLocationActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}
}
