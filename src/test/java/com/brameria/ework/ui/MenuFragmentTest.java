/*
 * These tests cover the drawer menu on a home screen that already has a location fix. The profile
 * summary comes from the fake server's user record, which the tests edit before logging in.
 * Signing in for the day adds UserApi.SIGN_STORE points once, and a second sign-in that day is
 * refused. Menu item 7 toggles between finding work and finding people, and item 5 opens the mall
 * page.
 */
package com.brameria.ework.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuFragmentTest extends Host {

	/**
	 * Returns the server's live record: writes through it change what the app loads next, and
	 * reads through it see what the app has sent.
	 */
	private static UserApi.User user(String id) {
		return server().get(UserApi.class).find(id);
	}

	/** The home screen once located (the menu's entries wait for the location). */
	private static MainActivity home() {
		// The location is mocked before the activity is built. The 500 ms after the fix gives the
		// menu entries time to fill in.
		LocationClient.setMockLocation(30.5928, 114.3055);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> App.location.isSuccess);
		idleFor(500);
		return main;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String item(ListView menu, int position) {
		// getView with a null convertView inflates a fresh row from the adapter, so the label can
		// be read even if the row is off screen.
		return text(menu.getAdapter().getView(position, null, menu).findViewById(R.id.item_name));
	}

	@Test
	public void showsTheServersSummaryAndSignsInForTheDay() {
		String id = signUp("13800070001", "secret1");
		// The nickname goes through the server API as another client would send it; the count and
		// star are set on the record directly.
		post("/user/updateUser.do", id, "{\"id\":\"" + id + "\",\"nickname\":\"老王\"}");
		user(id).receivingcount = "12";
		user(id).star = "4.5";
		logIn("13800070001", "secret1");
		MainActivity main = home();
		assertEquals("老王", text(main.findViewById(R.id.menu_nickname)));
		assertEquals("12单", text(main.findViewById(R.id.menu_count)));
		// The star "4.5" shows as a rating of 4.5, within 0.01.
		assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.menu_level)).getRating(), 0.01f);
		assertEquals("积分:0", text(main.findViewById(R.id.menu_score)));

		View signIn = main.findViewById(R.id.menu_signIn);
		signIn.performClick();
		idleUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// The score goes from 0 to SIGN_STORE both on screen and on the server, and the button's
		// background switches to the signed-in drawable.
		assertEquals("积分:" + UserApi.SIGN_STORE, text(main.findViewById(R.id.menu_score)));
		assertEquals(UserApi.SIGN_STORE, user(id).store);
		assertEquals(R.drawable.e_menu_signedin, shadowOf(signIn.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() {
		String id = signUp("13800070002", "secret2");
		logIn("13800070002", "secret2");
		MainActivity main = home();
		// Signing in on the server first makes the tap the day's second. It is refused, the server
		// keeps a single SIGN_STORE, and the label, loaded before that sign-in, still reads 0.
		post("/sign/saveSign.do", id, "{\"userId\":\"" + id + "\"}");
		main.findViewById(R.id.menu_signIn).performClick();
		idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(UserApi.SIGN_STORE, user(id).store);
		assertEquals("积分:0", text(main.findViewById(R.id.menu_score)));
	}

	@Test
	public void switchesBetweenFindingWorkAndFindingPeople() {
		MainActivity main = home();
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		View title = main.findViewById(R.id.frame_content).findViewById(R.id.title_name);
		assertTrue(App.isWork);
		assertEquals("找工作", text(title));
		// Item 7 always names the other mode, while the title shows the current one.
		assertEquals("找人才", item(menu, 7));
		menu.performItemClick(null, 7, 7);
		assertFalse(App.isWork);
		assertEquals("找人才", text(title));
		assertEquals("找工作", item(menu, 7));
		menu.performItemClick(null, 7, 7);
		assertTrue(App.isWork);
		assertEquals("找工作", text(title));
	}

	@Test
	public void theMallLoadsItsPage() {
		MainActivity main = home();
		((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 5, 5);
		StoreShopActivity mall = Robolectric.buildActivity(StoreShopActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		WebView page = (WebView) mall.findViewById(R.id.id_store_shop_webview);
		assertEquals("http://mall.example", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}
}
