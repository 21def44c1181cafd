/*
 * Exercises the seeker's fast-grab screen, which shows employer posts one at a time with a
 * countdown and switches between single and team posts. Posts are seeded with HomeHost's hire
 * helper, and the main Looper clock is advanced through the empty pause. The screen's lifecycle is
 * stepped by hand to leave and return, and the record screen's pick is delivered while the fast
 * screen is paused. The other tests open the screen from a team chat menu and hand the
 * behind-record case to a shared helper.
 */
package com.brameria.ework.ui.home.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.ui.home.common.FindCommonRecordActivity;
import com.brameria.ework.ui.home.common.HomeHost;
import com.brameria.ework.ui.team.TeamChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindWorkFastActivityTest extends HomeHost {

	@Test
	public void grabsSingleAndTeamPostsOneByOneAndReopensOneFromTheRecord() {
		String single = user("13800100301", "陈经理");
		String team = user("13800100302", "刘老板");
		user("13800100303", "周师傅");
		here("13800100303", true);
		// The last two hire arguments show as head count and payment: "1","0" give 1人 and 线下支付,
		// and "3","1" give 3人 and 在线支付.
		String singleId = hire(single, "建筑-木工", "1", "0").get("id").getAsString();
		hire(team, "建筑-瓦工", "3", "1");
		ActivityController<FindWorkFastActivity> controller = Robolectric.buildActivity(FindWorkFastActivity.class,
				new Intent().putExtra("isFastWork", true)).setup();
		FindWorkFastActivity fast = controller.get();
		idleUntil(() -> "陈经理".equals(text(fast, R.id.details_realname)));
		assertEquals("300元/天", text(fast, R.id.details_premoney));
		assertEquals("1人", text(fast, R.id.details_peoplenum));
		assertEquals("线下支付", text(fast, R.id.details_paytype));
		assertEquals("您还有 59 秒考虑时间", text(fast, R.id.details_time));

		// past the last post: wait 5 s, then from the first again
		fast.findViewById(R.id.details_next).performClick();
		// With one post on the single tab, next runs past the last one at once; the toast shows
		// and the page hides.
		idleUntil(() -> "当前无数据，5秒后重新为您寻找".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(fast.findViewById(R.id.details_page).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		idleUntil(() -> fast.findViewById(R.id.details_page).isShown());

		// The team tab shows the three-person, online-pay post of the second poster.
		fast.findViewById(R.id.details_tream).performClick();
		idleUntil(() -> "刘老板".equals(text(fast, R.id.details_realname)));
		assertEquals("3人", text(fast, R.id.details_peoplenum));
		assertEquals("在线支付", text(fast, R.id.details_paytype));
		assertEquals("建筑-瓦工", text(fast, R.id.details_brief));

		// to the poster's info and back: the list starts again on the same tab
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds pass first, so reading 59 again after returning shows the countdown
		// restarted rather than carried on.
		fast.findViewById(R.id.details_realname).performClick();
		assertEquals(FindWorkInfoActivity.class.getName(), shadowOf(fast).getNextStartedActivity().getComponent().getClassName());
		// Stepping through pause, stop, restart and resume stands in for coming back from the info
		// screen.
		controller.pause().stop().restart().resume();
		idleUntil(() -> "您还有 59 秒考虑时间".equals(text(fast, R.id.details_time)));
		assertEquals("刘老板", text(fast, R.id.details_realname));

		fast.findViewById(R.id.right_btn).performClick();
		Intent recordIntent = shadowOf(fast).getNextStartedActivity();
		controller.pause();
		FindCommonRecordActivity record = Robolectric.buildActivity(FindCommonRecordActivity.class, recordIntent).setup()
				.get();
		assertEquals("抢单记录", text(record, R.id.titlebar_name));
		ListView list = (ListView) record.findViewById(R.id.record_list);
		// Both posts shown are in the record: row 0 is the single poster, row 1 the team poster.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("刘老板", row(list, 1).get(0));
		// Picking a row finishes the record screen with the pick as its result.
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(record.isFinishing());
		// Delivered while paused, before resume, in the order Android uses.
		shadowOf(fast).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(record).getResultIntent());
		controller.resume();
		assertEquals("陈经理", text(fast, R.id.details_realname));
		assertEquals("1人", text(fast, R.id.details_peoplenum));

		// Committing sends the single post's id and unit to the price screen and ends the fast
		// screen.
		fast.findViewById(R.id.details_commit).performClick();
		Intent bid = shadowOf(fast).getNextStartedActivity();
		assertEquals(FindCommonPriceActivity.class.getName(), bid.getComponent().getClassName());
		assertEquals(singleId, bid.getStringExtra("workemployId"));
		assertEquals("天", bid.getStringExtra("unit"));
		assertTrue(fast.isFinishing());
	}

	@Test
	public void fromATeamChatItShowsTheTeamPosts() {
		hire(user("13800100311", "陈经理"), "建筑-木工", "1", "0");
		hire(user("13800100312", "刘老板"), "建筑-瓦工", "3", "1");
		user("13800100313", "周师傅");
		String me = here("13800100313", true);
		String groupnum = json(post("/team/createTeam.do", me, "{\"userId\":\"" + me
				+ "\",\"teamName\":\"泥瓦队\",\"teamCount\":\"10\"}")).get("groupnum").getAsString();
		// The chat is opened on the team created above, by its groupnum.
		TeamChatActivity chat = Robolectric.buildActivity(TeamChatActivity.class, new Intent().putExtra("groupnum", groupnum)
				.putExtra("type", "0").putExtra("name", "泥瓦队")).setup().get();
		// The title menu must open before its grab entry can be tapped.
		chat.findViewById(R.id.titlebar_menu).performClick();
		chat.findViewById(R.id.tv_qiangDan).performClick(); // 我要抢单
		// The screen the chat menu starts opens on the team post, not the single one.
		FindWorkFastActivity fast = Robolectric.buildActivity(FindWorkFastActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		idleUntil(() -> "刘老板".equals(text(fast, R.id.details_realname)));
	}

	@Test
	public void anOrderArrivingBehindTheRecordScreenIsNeitherSpokenNorCounted() {
		hire(user("13800100321", "陈经理"), "建筑-木工", "1", "0");
		hire(user("13800100322", "刘老板"), "建筑-瓦工", "1", "0");
		user("13800100323", "周师傅");
		here("13800100323", true);
		// Opened with no extras; the test waits only for a post to be shown before handing over.
		ActivityController<FindWorkFastActivity> controller = Robolectric.buildActivity(FindWorkFastActivity.class).setup();
		FindWorkFastActivity fast = controller.get();
		idleUntil(() -> fast.findViewById(R.id.details_page).isShown());
		// On this side the record button is right_btn; the people-side test passes titlebar_right
		// to the same helper.
		nextFindBehindTheRecordScreen(controller, R.id.right_btn);
	}
}
