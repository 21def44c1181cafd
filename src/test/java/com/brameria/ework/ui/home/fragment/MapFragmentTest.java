/*
 * Checks the home map in MainActivity. It covers the markers for nearby posts, which arrive with
 * the location fix, and what a marker tap opens given login and verification. It also covers the
 * address line that follows drags and the locate button, the case without a fix, and the
 * ongoing-orders reminder. Users and posts are put on the server through PostingHost's helpers
 * before home() builds the activity, and each check idles until the asynchronous load or geocode
 * has landed. Markers are read back from their icon views: the price text or the background
 * drawable.
 */
package com.brameria.ework.ui.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.WorkInfo;
import com.brameria.ework.dialog.ShowOrderMessageDialog;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.home.PostingHost;
import com.brameria.ework.ui.home.people.FindPeopleDetailsActivity;
import com.brameria.ework.ui.home.work.FindWorkDetailsActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.ui.order.OrderingMessageActivity;
import com.brameria.ework.ui.validate.ValidateActivity;
import com.brameria.ework.utils.ValidateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapFragmentTest extends PostingHost {

	/**
	 * The first post sits 0.01° north of LAT and is the only marker; the second, a whole degree
	 * north, is not shown until the map is dragged there.
	 */
	@Test
	public void nearbyHiringPostsShowAsPriceMarkersAndOpenTheirDetails() {
		UserApi.User boss = user("13800009101", "李老板", "0", "4");
		hire(boss.id, 0.01, "建筑-木工", "300");
		hire(boss.id, 1, "建筑-泥瓦工", "280");// about 110 km north
		UserApi.User me = user("13800009102", "王师傅", "0", "0");
		verify(me);
		atHome();
		MainActivity main = home().get();// the app starts once; markers come with the fix
		BaiduMap map = map(main);
		idleUntil(() -> map.getMarkers().size() == 1);
		Marker marker = map.getMarkers().get(0);
		assertEquals("300", price(marker));
		assertEquals(LAT + 0.01, marker.getPosition().latitude, 1e-9);

		// dragged north, twice while the first load is still on its way: that place's post, once
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(LAT + 1, LON)));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(LAT + 1, LON)));
		idleUntil(() -> "280".equals(price(map.getMarkers().get(0))));
		// The 300 ms idle gives a late load time to land, so the count of one is checked after it.
		idleFor(300);
		assertEquals(1, map.getMarkers().size());
		main.findViewById(R.id.map_reset).performClick();// 定位: back home
		idleUntil(() -> "300".equals(price(map.getMarkers().get(0))));
		idleFor(300);
		assertEquals(1, map.getMarkers().size());

		// Before logging in, the list button opens the login screen; after logIn, a marker tap
		// opens the hiring post's details with its WorkInfo under the work key.
		main.findViewById(R.id.map_list).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		logIn(me.telephone, "pw" + me.telephone);// back on the map, logged in
		map.performMarkerClick(map.getMarkers().get(0));
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(FindWorkDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("建筑-木工", ((WorkInfo) details.getSerializableExtra("work")).brief);
	}

	@Test
	public void jobSeekersShowBySexAndOpenOnceTheUserIsVerified() {
		// The third user argument picks the marker icon: 0 gives the man background and 1 the
		// woman's. The seekers sit 0.002° and 0.004° north, in that marker order.
		UserApi.User man = user("13800009111", "张三", "0", "3");
		UserApi.User woman = user("13800009112", "李梅", "1", "5");
		seek(man.id, 0.002, "建筑-木工", "200");
		seek(woman.id, 0.004, "家政-保洁", "150");
		UserApi.User me = user("13800009113", "赵总", "0", "0");
		// isWork false puts the app in the mode that shows job seekers rather than hiring posts.
		App.isWork = false;
		atHome();
		logIn(me.telephone, "pw" + me.telephone);
		ActivityController<MainActivity> main = home();// the app starts once; markers come with the fix
		BaiduMap map = map(main.get());
		idleUntil(() -> map.getMarkers().size() == 2);
		List<Marker> markers = map.getMarkers();
		assertEquals(R.drawable.e_map_bg_work_man, icon(markers.get(0)));
		assertEquals(R.drawable.e_map_bg_work_woman, icon(markers.get(1)));
		// Before verification, a tap on a seeker opens the verification screen instead of the
		// details.
		map.performMarkerClick(markers.get(1));
		assertEquals(ValidateActivity.class.getName(), next(main.get()));

		verify(me);
		// verify() changes only the server; after the restart, the wait covers both the
		// verification recheck and the reloaded markers before the tap.
		main.pause().stop().restart().start().resume();// back from the verification screen
		idleUntil(() -> ValidateUtils.isValidate() && map.getMarkers().size() == 2);
		map.performMarkerClick(map.getMarkers().get(1));
		Intent details = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FindPeopleDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("李梅", ((WorkInfo) details.getSerializableExtra("people")).realname);
	}

	@Test
	public void locatesAtStartFollowsTheDraggedMapAndLocatesAgain() {
		atHome();
		// Each putAddress sets the address, city and street that reverse geocoding returns for
		// those coordinates.
		GeoCoder.putAddress(22.55, 114.06, "广东省深圳市福田区华强北路2号", "深圳市", "华强北路");
		GeoCoder.putAddress(22.53, 113.95, "广东省深圳市南山区科技园3号", "深圳市", "科技园");
		MainActivity main = home().get();
		// At start, the info line shows the located position's street and the address line its
		// full address.
		assertEquals("我在 深南大道 找工作", text(main, R.id.myinfo_info));
		assertEquals(ADDRESS, text(main, R.id.myinfo_address));
		assertEquals(LAT, App.location.lat, 1e-9);

		// Dragging reverse-geocodes the new centre and writes it into App.location, street
		// included, as well as into both text lines.
		map(main).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.55, 114.06)));
		idleUntil(() -> text(main, R.id.myinfo_address).contains("华强北路"));
		assertEquals("我在 华强北路 找工作", text(main, R.id.myinfo_info));
		assertEquals(22.55, App.location.lat, 1e-9);
		assertEquals("华强北路", App.location.street);

		LocationClient.setMockLocation(22.53, 113.95);// the user walked to 科技园
		// The locate button takes a new fix, now at 科技园, moves the map centre there and marks the
		// location a success.
		main.findViewById(R.id.map_reset).performClick();
		idleUntil(() -> text(main, R.id.myinfo_address).contains("科技园"));
		assertEquals(113.95, App.location.lon, 1e-9);
		assertEquals(113.95, map(main).getMapStatus().target.longitude, 1e-9);
		assertTrue(App.location.isSuccess);
	}

	@Test
	public void withoutAFixTheMapAsksToWait() {
		// A network-exception fix leaves isSuccess false; the list button then only toasts and
		// starts nothing, and the street shows as ?.
		LocationClient.setMockLocation(LAT, LON, BDLocation.TypeNetWorkException);
		MainActivity main = home().get();
		assertFalse(App.location.isSuccess);
		main.findViewById(R.id.map_list).performClick();
		assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("我在 ? 找工作", text(main, R.id.myinfo_info));
	}

	@Test
	public void ongoingPostsAreRemindedWhenLoggedIn() {
		UserApi.User me = user("13800009121", "王师傅", "0", "0");
		// The seeker's own post, at zero offset, is the ongoing work; its returned value is later
		// looked for among the ordering list's texts.
		String post = seek(me.id, 0, "建筑-木工", "200");
		atHome();
		logIn(me.telephone, "pw" + me.telephone);
		MainActivity main = home().get();
		idleUntil(() -> reminder() != null);
		reminder().findViewById(R.id.id_show_order_dialog_go).performClick();
		Intent ordering = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderingMessageActivity.class.getName(), ordering.getComponent().getClassName());
		// The intent that the go button started builds the ordering list, which shows the post's
		// brief, that returned value and its waiting state.
		OrderingMessageActivity list = Robolectric.buildActivity(OrderingMessageActivity.class, ordering).setup().get();
		idleUntil(() -> texts(list.findViewById(R.id.id_ordering_listview)).contains("建筑-木工"));
		assertTrue(texts(list.findViewById(R.id.id_ordering_listview)).contains(post));
		assertTrue(texts(list.findViewById(R.id.id_ordering_listview)).contains("等待中"));

		// "later": no reminder on coming back to the map for a while
		home();
		idleUntil(() -> reminder() != null);
		reminder().findViewById(R.id.id_show_order_dialog_cancel).performClick();
		assertEquals("程序将在5分钟后重新提醒...", ShadowToast.getTextOfLatestToast());
		// shownReminders counts every reminder ever shown, so an unchanged total after another
		// home() and 500 ms means no new one appeared.
		int shown = shownReminders();
		home();
		idleFor(500);
		assertEquals(shown, shownReminders());
	}

	@Test
	public void noReminderWithoutOngoingWork() {
		UserApi.User me = user("13800009131", "王师傅", "0", "0");
		atHome();
		logIn(me.telephone, "pw" + me.telephone);
		// Logged in but with no posts, no reminder shows within 500 ms.
		home();
		idleFor(500);
		assertNull(reminder());
	}

	/** The app's home as it opens, once the phone has tried to locate itself. */
	private static ActivityController<MainActivity> home() {
		// setup() runs create, start and resume; the 300 ms idle lets the location attempt and
		// what follows it run before a test reads the screen.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(300);
		return main;
	}

	private static int icon(Marker marker) {
		// Reads, through its Robolectric shadow, the drawable resource the marker image's
		// background was created from.
		return shadowOf(((ImageView) marker.getIcon().getView()).getBackground()).getCreatedFromResId();
	}

	private static String price(Marker marker) {
		return ((TextView) marker.getIcon().getView()).getText().toString();
	}

	private static BaiduMap map(MainActivity main) {
		return ((MapView) main.findViewById(R.id.map_mapview)).getMap();
	}

	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The last ongoing-orders reminder shown, if it still shows. */
	private static Dialog reminder() {
		// Scans every dialog shown so far and keeps the last reminder still showing; the result is
		// null when none is.
		Dialog last = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ShowOrderMessageDialog && dialog.isShowing()) {
				last = dialog;
			}
		}
		return last;
	}

	private static int shownReminders() {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			n += dialog instanceof ShowOrderMessageDialog ? 1 : 0;
		}
		return n;
	}
}
