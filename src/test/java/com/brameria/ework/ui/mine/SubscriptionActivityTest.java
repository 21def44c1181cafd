/*
 * Drives the subscription screen end to end. A fresh account is signed up and logged in, and the
 * screen is opened. Each row is then tapped to launch its picker: date stage, time stage, a trades
 * popup and map location. Each picker's result is handed back to the screen as the system would
 * deliver it. After saving, each test reads the stored subscription back from the in-process
 * server through SubApi, so both what the screen shows and what it sent are checked. The second
 * test seeds a subscription by a posted request first, so the screen opens already filled.
 */
package com.brameria.ework.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.SubApi;
import com.brameria.ework.ui.common.MapLocationActivity;
import com.brameria.ework.ui.select.SelectDateStageActivity;
import com.brameria.ework.ui.select.SelectTimeStageActivity;
import com.brameria.ework.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.brameria.ework.ui.common.MapLocationActivityTest.located;
import static com.brameria.ework.ui.common.MapLocationActivityTest.search;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionActivityTest extends Host {

	/**
	 * Next calendar year as text. All expected dates are built from it, so the assertions hold in
	 * any year, provided the date pickers' left wheel item 1 is this year.
	 */
	private final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

	/**
	 * The password is derived from the phone number, so each test gets its own account. The id
	 * returned by logIn is the key the tests later use to look up the saved subscription, which is
	 * why login must follow sign-up.
	 */
	private String user(String phone) {
		signUp(phone, "pw" + phone);
		String id = logIn(phone, "pw" + phone);
		located();
		return id;
	}

	/**
	 * setup() runs the create, start and resume steps. The 300 ms idle lets the screen's startup
	 * requests settle, which the second test relies on when it asserts the loaded values right
	 * after opening.
	 */
	private static SubscriptionActivity open() {
		SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
		idleFor(300);
		return sub;
	}

	/** Taps the row, lets the user work the picker it opens, and brings its answer back. */
	private static <T extends Activity> void pick(SubscriptionActivity sub, int row, Class<T> screen, Picking<T> work) {
		sub.findViewById(row).performClick();
		// getNextStartedActivity consumes the recorded intent, so each pick sees only the activity
		// its own tap started. The same intent object is handed back in receiveResult, so the
		// result is matched to that request.
		Intent intent = shadowOf(sub).getNextStartedActivity();
		T picker = Robolectric.buildActivity(screen, intent).setup().get();
		work.on(picker);
		// The result code and data are read after work has run, so they reflect whatever the
		// picker's confirm button set.
		shadowOf(sub).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private interface Picking<T> {
		void on(T picker);
	}

	/**
	 * Items are zero-based wheel positions, not displayed values. The date test shows this: centre
	 * item 2 and right item 9 come out as month 03, day 10.
	 */
	private static void turn(Activity picker, int wheel, int item) {
		((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
	}

	/**
	 * The order is date, time, trade, address, matching the expected lists in both tests.
	 */
	private static List<String> shown(SubscriptionActivity sub) {
		return Arrays.asList(text(sub, R.id.sub_info_date), text(sub, R.id.sub_info_time), text(sub, R.id.sub_info_type),
				text(sub, R.id.sub_info_address));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void subscribesByDatesTimesTradeAndPlace() {
		String me = user("13800091301");
		SubscriptionActivity sub = open();
		// Nothing picked yet, so the first save stops at the date check and sends nothing.
		sub.findViewById(R.id.subscription_save).performClick();
		assertEquals("请选择日期段", ShadowToast.getTextOfLatestToast());

		// Traced from the expected text: both left wheels at item 1 give the year, the centre
		// wheels at item 2 give month 03, and the right wheels at 9 and 11 give days 10 and 12.
		pick(sub, R.id.sub_date_rl, SelectDateStageActivity.class, p -> {
			for (int wheel : new int[] { R.id.date_startLeft, R.id.date_endLeft }) {
				turn(p, wheel, 1);
			}
			turn(p, R.id.date_startCenter, 2);
			turn(p, R.id.date_startRight, 9);
			turn(p, R.id.date_endCenter, 2);
			turn(p, R.id.date_endRight, 11);
			p.findViewById(R.id.head_rightTextView).performClick();
		});
		pick(sub, R.id.sub_time_rl, SelectTimeStageActivity.class, p -> {
			// On these wheels the item equals the value: hour 8 with minute 30 becomes 08:30, and
			// hour 17 with minute 0 becomes 17:00.
			turn(p, R.id.time_startLeft, 8);
			turn(p, R.id.time_startRight, 30);
			turn(p, R.id.time_endLeft, 17);
			turn(p, R.id.time_endRight, 0);
			p.findViewById(R.id.btn_commit).performClick();
		});
		sub.findViewById(R.id.subscription_save).performClick();
		// With dates and times set, the save now stops at the trade check instead.
		assertEquals("请选择工种", ShadowToast.getTextOfLatestToast());

		sub.findViewById(R.id.sub_type_rl).performClick();
		// The trades popup appears asynchronously, so the test waits until the application has
		// recorded one before using it.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow trades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) trades.getContentView().findViewById(R.id.popup_wheel)).setCurrentItem(0);
		trades.getContentView().findViewById(R.id.popup_commit).performClick();
		// Item 0 of the trades wheel ends up shown as 瓦工. On the map screen, the first row of the
		// search results becomes the subscription address.
		pick(sub, R.id.sub_address_rl, MapLocationActivity.class, p -> {
			search(p, "海岸城", "海岸城", "深圳市南山区文心五路33号", "海岸城停车场", "深圳市南山区文心五路");
			((ListView) p.findViewById(R.id.location_list)).performItemClick(null, 0, 0);
			p.findViewById(R.id.location_myview).performClick();
		});
		assertEquals(Arrays.asList(year + "-03-10 到 " + year + "-03-12", "08:30 到 17:00", "瓦工", "深圳市南山区文心五路33号"),
				shown(sub));
		sub.findViewById(R.id.subscription_save).performClick();
		// Saving waits for the server reply; the screen finishes only after that reply.
		idleUntil(() -> sub.isFinishing());

		SubApi.Subscription saved = server().get(SubApi.class).subscription(me);
		// The server stores times with seconds, 08:30:00, while the screen shows only 08:30. The
		// saved latitude comes from the chosen map row and is compared within 1e-5.
		assertEquals(Arrays.asList(year + "-03-10", year + "-03-12", "08:30:00", "17:00:00", "瓦工", "深圳市南山区文心五路33号"),
				Arrays.asList(saved.startDate, saved.endDate, saved.startTime, saved.endTime, saved.earner, saved.address));
		assertEquals(22.517, Double.parseDouble(saved.lat), 1e-5);
	}

	@Test
	public void showsTheCurrentSubscriptionAndChangesItsHours() {
		String me = user("13800091302");
		// Seeds the current subscription straight through the server endpoint, posted as this
		// user.
		post("/subscription/saveSubscription.do", me, "{\"userId\":\"" + me + "\",\"startDate\":\"" + year + "-05-01\","
				+ "\"endDate\":\"" + year + "-05-31\",\"startTime\":\"08:30:00\",\"endTime\":\"17:00:00\",\"earner\":\"瓦工\","
				+ "\"lat\":22.54,\"lon\":113.95,\"address\":\"深圳市南山区科技园\"}");
		SubscriptionActivity sub = open();
		assertEquals(Arrays.asList(year + "-05-01 到 " + year + "-05-31", "08:30 到 17:00", "瓦工", "深圳市南山区科技园"),
				shown(sub));

		// Only the end hour wheel is turned, to 18. The other wheels keep the loaded values, so
		// the start stays 08:30 and only the end changes to 18:00:00.
		pick(sub, R.id.sub_time_rl, SelectTimeStageActivity.class, p -> {
			turn(p, R.id.time_endLeft, 18);
			p.findViewById(R.id.btn_commit).performClick();
		});
		assertEquals("08:30 到 18:00", text(sub, R.id.sub_info_time));
		sub.findViewById(R.id.subscription_save).performClick();
		idleUntil(() -> sub.isFinishing());
		SubApi.Subscription saved = server().get(SubApi.class).subscription(me);
		assertEquals(Arrays.asList("08:30:00", "18:00:00", "瓦工", "深圳市南山区科技园"),
				Arrays.asList(saved.startTime, saved.endTime, saved.earner, saved.address));
	}
}
