/*
 * Exercises the employer's fast-hire screen, which shows seekers of one trade one at a time, each
 * for a timed turn. People and posts are seeded through HomeHost helpers, and the main Looper
 * clock is advanced to move between candidates. The record screen is driven by hand with the fast
 * screen paused, so its pick comes back through receiveResult before resume. The first test ends
 * by bidding on the chosen seeker and checking the stored bid. The second hands the behind-record
 * case to a shared helper.
 */
package com.brameria.ework.ui.home.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.ui.home.common.FindCommonRecordActivity;
import com.brameria.ework.ui.home.common.HomeHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPeopleFastActivityTest extends HomeHost {

	@Test
	public void hiresFromJobSeekersOfTheTradeOneByOne() {
		String first = user("13800100401", "周师傅");
		String second = user("13800100402", "吴师傅");
		String other = user("13800100403", "郑司机");
		user("13800100404", "陈经理");
		// The fourth user is the viewer; false puts them on the find-people side.
		here("13800100404", false);
		seek(first, "装修-瓷砖");
		// The second seeker is posted directly to get a price of 45 per hour, unlike the first,
		// whose values come from seek.
		String secondId = json(post("/work/saveFindWork.do", second, "{\"userId\":\"" + second + "\"," + AT
				+ ",\"brief\":\"装修-瓷砖\",\"useTime\":\"2030-05-01 08:00:00\",\"money\":\"45\",\"unit\":\"时\"}")).get("id")
				.getAsString();
		// A seeker of another trade must not appear, since the screen is opened for one brief.
		seek(other, "运输-货车");
		ActivityController<FindPeopleFastActivity> controller = Robolectric.buildActivity(FindPeopleFastActivity.class,
				new Intent().putExtra("brief", "装修-瓷砖")).setup();
		FindPeopleFastActivity fast = controller.get();
		idleUntil(() -> "周师傅".equals(text(fast, R.id.details_name)));
		assertEquals("250元/天", text(fast, R.id.details_price));
		assertEquals("会贴砖", text(fast, R.id.details_content));
		assertEquals("距离0.0km", text(fast, R.id.details_length));

		// each one has 60 s, then the next of the trade; after the last, from the first again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		// The 59 seconds idled here, on top of the time already spent, bring the first turn to its
		// end; this wait then catches the switch to the second seeker.
		idleUntil(() -> "吴师傅".equals(text(fast, R.id.details_name)));
		// Next on the last of the two seekers hides the page; after 5 s the list restarts at the
		// first.
		fast.findViewById(R.id.details_next).performClick();
		idleFor(300);
		assertFalse(fast.findViewById(R.id.details_page).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		idleUntil(() -> "周师傅".equals(text(fast, R.id.details_name)) && fast.findViewById(R.id.details_page).isShown());

		fast.findViewById(R.id.titlebar_right).performClick();
		Intent recordIntent = shadowOf(fast).getNextStartedActivity();
		// Pausing the fast screen mirrors it going behind the record screen; the result is
		// delivered before resume, in the order Android uses.
		controller.pause();
		FindCommonRecordActivity record = Robolectric.buildActivity(FindCommonRecordActivity.class, recordIntent).setup()
				.get();
		assertEquals("抢人记录", text(record, R.id.titlebar_name));
		ListView list = (ListView) record.findViewById(R.id.record_list);
		// Both seekers shown so far are recorded, so the list has two rows, and row 1 is the
		// second seeker.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		shadowOf(fast).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(record).getResultIntent());
		controller.resume();
		assertEquals("吴师傅", text(fast, R.id.details_name));
		assertEquals("45元/时", text(fast, R.id.details_price));

		// Committing passes the chosen seeker's post id and brief to the price screen and closes
		// the fast screen.
		fast.findViewById(R.id.details_commit).performClick();
		Intent bid = shadowOf(fast).getNextStartedActivity();
		assertEquals(secondId, bid.getStringExtra("workfindingId"));
		assertEquals("装修-瓷砖", bid.getStringExtra("brief"));
		assertTrue(fast.isFinishing());
		// the bid is made in his unit
		FindCommonPriceActivity price = Robolectric.buildActivity(FindCommonPriceActivity.class, bid).setup().get();
		// The price screen shows the per-hour unit taken from the seeker's post, and the stored
		// bid keeps 44 with that unit.
		assertEquals("元/时", text(price, R.id.id_give_price_unit));
		((EditText) price.findViewById(R.id.price_number)).setText("44");
		price.findViewById(R.id.btn_commit).performClick();
		idleUntil(() -> price.isFinishing());
		WorkApi.Bid made = server().get(WorkApi.class).posts(second).get(0).bids.get(0);
		assertEquals("44 时", made.money + " " + made.unit);
	}

	@Test
	public void aCandidateArrivingBehindTheRecordScreenIsNeitherSpokenNorCounted() {
		seek(user("13800100411", "周师傅"), "装修-瓷砖");
		seek(user("13800100412", "吴师傅"), "装修-瓷砖");
		user("13800100413", "陈经理");
		here("13800100413", false);
		ActivityController<FindPeopleFastActivity> controller = Robolectric.buildActivity(FindPeopleFastActivity.class,
				new Intent().putExtra("brief", "装修-瓷砖")).setup();
		FindPeopleFastActivity fast = controller.get();
		idleUntil(() -> "周师傅".equals(text(fast, R.id.details_name)));
		nextFindBehindTheRecordScreen(controller, R.id.titlebar_right);
	}
}
