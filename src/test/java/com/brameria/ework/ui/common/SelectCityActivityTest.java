/*
 * Tests the city picker. tapCity finds the first row whose name matches and taps it, then checks
 * that the screen closed and returned that name under "cityName". open builds a fresh screen and
 * fills its rows. Picking five cities in a row leaves the last four, newest first, among the
 * recent cities.
 */
package com.brameria.ework.ui.common;

import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityActivityTest extends Host {

	/** Taps the city's row in the list; the screen answers it and closes. */
	public static void tapCity(SelectCityActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.city_list);
		idleUntil(() -> {
			shadowOf(list).populateItems();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView row = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
				if (row != null && row.getText().toString().equals(name)) {
					// performClick returns true only when the row has a click listener, so the
					// poll ends once a matching row is tapped and keeps going while none is drawn.
					return row.performClick();
				}
			}
			return false;
		});
		assertTrue(screen.isFinishing());
		assertEquals(name, shadowOf(screen).getResultIntent().getStringExtra("cityName"));
	}

	private static SelectCityActivity open() {
		SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.city_list);
		idleUntil(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return screen;
	}

	@Test
	public void picksACityRememberingTheFourMostRecent() {
		App.location.city = "深圳市";
		for (String city : new String[] { "南京市", "北京市", "广州市", "杭州市", "成都市" }) {
			tapCity(open(), city);
		}
		SelectCityActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.city_list);
		// The recent list holds the last four picks, newest first, and drops the first pick. The
		// current city comes from App.location.city, and hot cities and lettered groups follow.
		assertEquals(Arrays.asList("[输入城市名或拼音]", "当前定位城市", "深圳市", "最近访问城市", "成都市", "杭州市", "广州市", "北京市",
				"热门城市", "北京市", "上海市", "广州市", "深圳市", "B", "北京市", "C", "成都市", "G", "广州市", "H", "杭州市", "N", "南京市",
				"S", "上海市", "深圳市", "W", "武汉市"), texts(list));

		((TextView) screen.findViewById(R.id.city_edit)).setText("hang");
		shadowOf(list).populateItems();
		// "hang" keeps both the city whose pinyin starts with it and one whose pinyin contains it
		// further in.
		assertEquals(Arrays.asList("hang", "H", "杭州市", "S", "上海市"), texts(list));
		((TextView) screen.findViewById(R.id.city_edit)).setText("");
		// Tapping the located-city entry answers with App.location.city.
		screen.findViewById(R.id.city_location).performClick();
		assertEquals("深圳市", shadowOf(screen).getResultIntent().getStringExtra("cityName"));
	}
}
