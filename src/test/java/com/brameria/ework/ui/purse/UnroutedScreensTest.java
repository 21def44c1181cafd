/*
 * Starts each screen directly with Robolectric and checks that it shows its content and that its
 * back control finishes it. The screens are coupons, the charity list with its donation page,
 * recharge, and the password update screen.
 */
package com.brameria.ework.ui.purse;

import android.webkit.WebView;
import android.widget.ListView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.PurseApi;
import com.brameria.ework.ui.contacts.ContactsActivity;
import com.brameria.ework.ui.purse.cash.UpdataPwdActivity;
import com.brameria.ework.ui.purse.info.CouponActivity;
import com.brameria.ework.ui.purse.weal.CommonwealActivity;
import com.brameria.ework.ui.purse.weal.DonationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing starts: they work when started. */
public class UnroutedScreensTest extends Host {

	@Test
	public void couponsScreenLoadsWithItsTabs() {
		String id = signUp("13800015301", "secret1");
		server().get(PurseApi.class).coupon(id, "新人券", "10", "满100可用");
		logIn("13800015301", "secret1");
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// One coupon is stored before logging in. The tv_noEmploy tab is then tapped, and both tab
		// labels must appear somewhere in the window.
		idleFor(500);
		coupons.findViewById(R.id.tv_noEmploy).performClick();
		assertTrue(texts(coupons.getWindow().getDecorView()).containsAll(Arrays.asList("未使用", "已使用")));
		coupons.findViewById(R.id.left).performClick();
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void charityListOpensItsDonationPage() {
		// storeFile answers the address the page is served at. The charity item links to it, and
		// DonationActivity must load exactly that address in its WebView.
		String page = server().storeFile("donate.html", "<p>捐助</p>".getBytes(StandardCharsets.UTF_8));
		server().get(PurseApi.class).commonweal("希望工程", "资助贫困学生", page, new byte[] { 1 });
		CommonwealActivity charity = Robolectric.buildActivity(CommonwealActivity.class).setup().get();
		ListView list = (ListView) charity.findViewById(R.id.commonweal_list);
		idleUntil(() -> list.getCount() == 1);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		list.layout(0, 0, 480, 800);
		// A new item shows its title, its description and a count of 0. The list is laid out first
		// so its row views exist.
		assertEquals("[希望工程, 资助贫困学生, 共0份爱心]", texts(list).toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		DonationActivity donation = Robolectric
				.buildActivity(DonationActivity.class, shadowOf(charity).getNextStartedActivity()).setup().get();
		assertEquals(page, shadowOf((WebView) donation.findViewById(R.id.info_wv)).getLastLoadedUrl());
		donation.findViewById(R.id.titlebar_left).performClick();
		assertTrue(donation.isFinishing());
	}

	@Test
	public void rechargeShowsFaceValuesAndPasswordScreenGoesBack() {
		// Recharge needs no login. Tapping layout_price shows the face-value list, whose first
		// item reads 10元（售价10.00元）, and choosing an item hides the list again. layout_account
		// starts ContactsActivity.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.layout_price).performClick();
		ListView values = (ListView) recharge.findViewById(R.id.lv_rechargeNumber);
		assertTrue(values.isShown());
		assertEquals("10元（售价10.00元）", values.getAdapter().getItem(0));
		values.performItemClick(null, 0, 0);
		assertFalse(values.isShown());
		recharge.findViewById(R.id.layout_account).performClick();
		assertEquals(ContactsActivity.class.getName(),
				shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		recharge.findViewById(R.id.titlebar_back).performClick();
		assertTrue(recharge.isFinishing());
		UpdataPwdActivity password = Robolectric.buildActivity(UpdataPwdActivity.class).setup().get();
		password.findViewById(R.id.titlebar_back).performClick();
		assertTrue(password.isFinishing());
	}
}
