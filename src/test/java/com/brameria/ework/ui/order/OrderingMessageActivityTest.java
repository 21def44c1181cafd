/*
 * Tests the screen that lists the user's ongoing business: an order he hired for, his own hiring
 * and job-seeking posts, and others' posts he bid on. Each kind of row must open its own screen
 * with the extras that screen reads. A post cancelled after the list loaded must answer a tap with
 * a toast.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonCancelActivity;
import com.brameria.ework.ui.home.common.FindCommonWaitActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderingMessageActivityTest extends OrderHost {

	@Test
	public void listsWhatIsGoingOnAndOpensEachWhereItBelongs() {
		String me = user("13801110601", "王经理");
		String seeker = user("13801110602", "孙师傅");
		String boss = user("13801110603", "张老板");
		WorkApi.Order order = hire(me, "1", "0", user("13801110604", "李木工"));
		// This file's post(userId, path) takes its arguments the other way round from Host's
		// post(path, userId, body).
		String hiring = post(me, "/work/saveRecruitInfor.do");
		String offering = post(me, "/work/saveFindWork.do");
		String hisOffer = post(seeker, "/work/saveFindWork.do");
		post("/work/saveFindingPrice.do", me, json("workfindingId", hisOffer, "userId", me, "money", "200"));
		String hisHiring = post(boss, "/work/saveRecruitInfor.do");
		post("/work/saveEmployPrice.do", me, json("workemployId", hisHiring, "userId", me, "money", "180"));
		as("13801110601");
		OrderingMessageActivity ongoing = Robolectric.buildActivity(OrderingMessageActivity.class).setup().get();
		ListView list = (ListView) ongoing.findViewById(R.id.id_ordering_listview);
		// Five rows are expected: the order, the two own posts and the two posts bid on. A child
		// count above zero means rows have also been laid out.
		idleUntil(() -> list.getCount() == 5 && list.getChildCount() > 0);
		assertTrue(texts(row(list, order.orderNum)).contains("派单成功"));
		assertTrue(texts(row(list, hisHiring)).containsAll(Arrays.asList("招人才", "等待中", "1 人")));

		Intent opened = open(ongoing, order.orderNum, OrderDetailsActivity.class);
		assertEquals("0", opened.getStringExtra("type"));
		assertEquals(order.id, opened.getStringExtra("id"));
		opened = open(ongoing, hiring, FindCommonWaitActivity.class);
		assertEquals("1", opened.getStringExtra("peoplenum"));
		// Opening a hiring post leaves App.isWork false and opening an offering post sets it true,
		// so these two taps must stay in this order for the asserts.
		assertFalse(App.isWork);
		opened = open(ongoing, offering, FindCommonWaitActivity.class);
		assertEquals(offering, opened.getStringExtra("id"));
		assertTrue(App.isWork);
		opened = open(ongoing, hisOffer, FindCommonCancelActivity.class);
		assertEquals("200", opened.getStringExtra("money"));
		assertEquals(hisOffer, opened.getStringExtra("workfindingId"));
		opened = open(ongoing, hisHiring, FindCommonCancelActivity.class);
		assertEquals("180", opened.getStringExtra("money"));
		assertEquals(hisHiring, opened.getStringExtra("workemployId"));
		// After these taps the list screen is finishing.
		assertTrue(ongoing.isFinishing());
	}

	@Test
	public void aPostCancelledMeanwhileSaysSo() {
		String me = user("13801110611", "王经理");
		String hiring = post(me, "/work/saveRecruitInfor.do");
		as("13801110611");
		OrderingMessageActivity ongoing = Robolectric.buildActivity(OrderingMessageActivity.class).setup().get();
		ListView list = (ListView) ongoing.findViewById(R.id.id_ordering_listview);
		idleUntil(() -> list.getChildCount() == 1);
		// The post is cancelled on the server after the list has shown it, so the toast can only
		// come from a check made when the row is tapped.
		post("/work/updateEmployCancel.do", me, json("id", hiring));
		list.performItemClick(list.getChildAt(0), 0, 0);
		idleUntil(() -> "该信息已失效".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A post by the user, open for bids: hiring one person, or offering himself. */
	private static String post(String userId, String path) {
		// One body serves both post paths because it carries both premoney and money. The method
		// answers the id field of the server's JSON reply.
		return JsonParser.parseString(post(path, userId, json("userId", userId, "lat", "39.9", "lon", "116.4",
				"address", "北京市海淀区", "brief", "建筑-瓦工", "useTime", "2026-12-21 08:00:00", "premoney", "160",
				"money", "160", "peoplenum", "1", "unit", "天"))).getAsJsonObject().get("id").getAsString();
	}

	/** Scrolls to the row showing this order or post number. */
	private static View row(ListView list, String number) {
		// Each index is selected and given 50 ms so the list can scroll it into view, and the row
		// is the child at that index minus the first visible position. A match needs one text
		// equal to the number, and no match fails the test.
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			idleFor(50);
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (texts(row).contains(number)) {
				return row;
			}
		}
		throw new AssertionError(number + " not listed");
	}

	/** Taps the row showing this order or post number and answers where it led. */
	private static Intent open(OrderingMessageActivity ongoing, String number, Class<?> screen) {
		ListView list = (ListView) ongoing.findViewById(R.id.id_ordering_listview);
		// Earlier starts are cleared first so the intent read below is this tap's own. The wait
		// covers taps that start their screen only after a server reply.
		shadowOf(ongoing).clearNextStartedActivities();
		View row = row(list, number);
		list.performItemClick(row, list.getPositionForView(row), 0);
		idleUntil(() -> shadowOf(ongoing).peekNextStartedActivity() != null);
		Intent intent = shadowOf(ongoing).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
