/*
 * Exercises the list of nearby posts. An employer sees job seekers' posts and a worker sees hiring
 * posts, with paging, pull-to-refresh, the filter drawer and the shake value sent on a refresh.
 * Each test creates users and posts through PostingHost, logs in, fixes the location and then
 * watches the rows. The helpers unwrap XListView's header adapter, build each row fresh to read
 * its texts and names, and fake a pull-down gesture with touch events.
 */
package com.brameria.ework.ui.home.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.home.PostingHost;
import com.brameria.ework.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindCommonListActivityTest extends PostingHost {

	@Test
	public void jobSeekersPageRefreshAndFilter() {
		UserApi.User man = user("13800009201", "张三", "0", "3");
		// Ten posts by one seeker, 0.001 to 0.010 degrees north and priced 201 to 210, fill
		// exactly one page.
		for (int i = 1; i <= 10; i++) {
			seek(man.id, 0.001 * i, "建筑-木工", String.valueOf(200 + i));
		}
		// These two are farther north than the ten, so they land on the second page in distance
		// order, 李梅 before 王芳.
		seek(user("13800009202", "李梅", "1", "4").id, 0.0105, "家政-保洁", "150");
		seek(user("13800009203", "王芳", "1", "5").id, 0.02, "家政-保洁", "180");
		UserApi.User me = user("13800009204", "赵总", "0", "0");
		logIn(me.telephone, "pw" + me.telephone);
		App.isWork = false;
		located();
		FindCommonListActivity list = Robolectric.buildActivity(FindCommonListActivity.class).setup().get();
		XListView rows = (XListView) list.findViewById(R.id.list_xlist);
		idleUntil(() -> names(rows).size() == 10);
		assertEquals("人才列表", ((TextView) list.findViewById(R.id.titlebar_name)).getText().toString());
		// Row 0 is the post 0.001 degrees north, about 111 m away, shown as 距离0.1km.
		assertEquals(Arrays.asList("张三", "建筑-木工", "201 元/天", "深圳市", "深圳市福田区", "距离0.1km"), texts(row(rows, 0)));

		rows.findViewById(R.id.xlistview_footer_content).performClick();// "加载更多"
		idleUntil(() -> names(rows).size() == 12);
		assertEquals(Arrays.asList("李梅", "王芳"), names(rows).subList(10, 12));
		// With all 12 posts loaded the footer hides, since there is nothing more to load.
		assertFalse(rows.findViewById(R.id.xlistview_footer_content).isShown());

		// A 13th post only 0.0002 degrees north becomes the nearest; refreshing goes back to a
		// single page of 10 headed by it.
		seek(user("13800009205", "刘强", "0", "2").id, 0.0002, "建筑-电工", "220");
		pull(rows);
		idleUntil(() -> names(rows).size() == 10 && "刘强".equals(names(rows).get(0)));

		list.findViewById(R.id.titlebar_right).performClick();
		frames(list, 1000);
		assertTrue(((DrawerLayout) list.findViewById(R.id.list_drawer)).isDrawerOpen(Gravity.RIGHT));
		list.findViewById(R.id.select_sex_girl).performClick();
		list.findViewById(R.id.select_sort_star).performClick();
		list.findViewById(R.id.select_finish).performClick();
		// Filtering to women and sorting by stars keeps the two women, 王芳 with 5 stars ahead of 李梅
		// with 4.
		idleUntil(() -> names(rows).equals(Arrays.asList("王芳", "李梅")));
		frames(list, 1000);
		assertFalse(((DrawerLayout) list.findViewById(R.id.list_drawer)).isDrawerOpen(Gravity.RIGHT));
	}

	@Test
	public void hiringPostsFilteredByStarsAgeAndUnitOrNone() {
		UserApi.User old = user("13800009211", "陈老板", "0", "4");
		// Ages are set on the user returned by user(), after sign-up.
		old.age = "45";
		hire(old.id, 0.001, "建筑-木工", "300");
		UserApi.User young = user("13800009212", "周老板", "0", "4");
		young.age = "25";
		hire(young.id, 0.002, "建筑-木工", "320");
		hire(user("13800009213", "吴老板", "0", "2").id, 0.003, "建筑-木工", "280");
		UserApi.User me = user("13800009214", "王师傅", "0", "0");
		logIn(me.telephone, "pw" + me.telephone);
		located();
		FindCommonListActivity list = Robolectric.buildActivity(FindCommonListActivity.class).setup().get();
		XListView rows = (XListView) list.findViewById(R.id.list_xlist);
		idleUntil(() -> names(rows).size() == 3);
		assertEquals("招工列表", ((TextView) list.findViewById(R.id.titlebar_name)).getText().toString());

		list.findViewById(R.id.titlebar_right).performClick();
		list.findViewById(R.id.select_star4).performClick();
		((EditText) list.findViewById(R.id.select_age_min)).setText("30");
		((EditText) list.findViewById(R.id.select_age_max)).setText("50");
		list.findViewById(R.id.select_finish).performClick();
		// Only 陈老板 passes both filters: 周老板 is 25, outside 30 to 50, and 吴老板 has 2 stars.
		idleUntil(() -> names(rows).equals(Arrays.asList("陈老板")));
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.item_photo).getVisibility());

		list.findViewById(R.id.select_unit_hour).performClick();// none is paid by the hour
		list.findViewById(R.id.select_finish).performClick();
		// The list goes from one row to none, with no new row to wait for, so a fixed 2.5 s is
		// idled before counting.
		idleFor(2500);
		assertEquals(0, names(rows).size());
	}

	@Test
	public void aGentleMoveLeavesTheNextRefreshUnshaken() {
		UserApi.User me = user("13800009221", "赵总", "0", "0");
		logIn(me.telephone, "pw" + me.telephone);
		App.isWork = false;
		located();
		List<String> shakes = new CopyOnWriteArrayList<String>();
		// Every list request is answered with an empty list, and its shake parameter is recorded
		// in arrival order.
		server().on("/work/selectFindWork.do", call -> {
			shakes.add(call.opt("shake"));
			return Collections.singletonMap("list", new ArrayList<Object>());
		});
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Only create runs here, so the accelerometer is added to the sensor manager before start
		// and resume.
		ActivityController<FindCommonListActivity> screen = Robolectric.buildActivity(FindCommonListActivity.class).create();
		SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		XListView rows = (XListView) screen.start().postCreate(null).resume().visible().get().findViewById(R.id.list_xlist);
		// The first request is the screen's own load on start.
		idleUntil(() -> shakes.size() == 1);
		// Readings of 0.5, 0.3 and 9.8 are close to gravity alone, like a phone held still.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0.5f, 0.3f, 9.8f }).setTimestamp(System.nanoTime()).build());
		pull(rows);
		idleUntil(() -> shakes.size() == 2);
		// Both the start-up load and the pull refresh after the gentle reading send shake as 0.
		assertEquals(Arrays.asList("0", "0"), shakes);
	}

	private static ListAdapter rowsOf(XListView rows) {
		// XListView wraps the list adapter to add its header and footer, so positions are read
		// from the wrapped adapter.
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private static View row(XListView rows, int i) {
		// A new view is built for position i with no view to reuse, so rows off screen can be read
		// too.
		return rowsOf(rows).getView(i, null, rows);
	}

	/** The names the list shows, top to bottom. */
	private static List<String> names(XListView rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rowsOf(rows).getCount(); i++) {
			names.add(((TextView) row(rows, i).findViewById(R.id.item_name)).getText().toString());
		}
		return names;
	}

	/** The user pulls the list down and lets go. */
	private static void pull(XListView rows) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves in 50 px steps from 60 to 460 and lifts at 460: a
		// 450 px drag over 500 ms of event time.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
	}
}
