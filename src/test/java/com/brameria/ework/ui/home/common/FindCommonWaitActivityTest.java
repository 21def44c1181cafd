/*
 * Drives the wait screen that follows a post under Robolectric, against the server reached through
 * server(). Users, posts and bids are made through HomeHost's helpers as if from other phones, and
 * pushes go straight into the app's receiver. The tests then check the list rows, countdown,
 * toasts and started activities. open() builds the screen from the posting answer, and idleUntil
 * or idleFor let its asynchronous loads land. Each server change, whether a bid or a withdrawal,
 * is made before the push or refresh that is meant to show it.
 */
package com.brameria.ework.ui.home.common;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindCommonWaitActivityTest extends HomeHost {

	/**
	 * Only the employer is logged in on this phone, through here with isWork false; the others
	 * only bid. b's bid id is kept so that bid can be withdrawn later.
	 */
	@Test
	public void biddersComeAndGoByPushRefreshAndReopening() {
		String b = user("13800100102", "李木工");
		String c = user("13800100103", "张瓦工");
		String d = user("13800100104", "赵电工");
		user("13800100101", "王老板");
		String a = here("13800100101", false);
		JsonObject post = hire(a, "建筑-木工", "2", "0");
		String id = post.get("id").getAsString();
		String withdrawn = bid("workemployId", id, b, "300");
		// b bids before the screen opens, so the first load already holds one row.
		ActivityController<FindCommonWaitActivity> controller = open(post, "2", "0");
		FindCommonWaitActivity wait = controller.get();
		ListView list = (ListView) wait.findViewById(R.id.wait_slist);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(row(list, 0).containsAll(Arrays.asList("李木工", "300元/天")));
		assertTrue(text(wait, R.id.wait_number).endsWith("倒计时30分钟"));
		// The clock has ticked below 30:00 by less than ten seconds, so it reads 29:5x.
		assertTrue(text(wait, R.id.wait_time).startsWith("29:5"));

		bid("workemployId", id, c, "280");
		// push() calls the receiver directly, so the new row is counted right after with no
		// idling.
		push("{\"pushcode\":\"add_people\",\"userId\":\"" + c + "\",\"realname\":\"张瓦工\",\"star\":\"0\",\"money\":\"280\","
				+ "\"length\":\"0.0\",\"workemployId\":\"" + id + "\",\"paytype\":\"0\",\"unit\":\"天\"}");
		assertEquals(2, list.getAdapter().getCount());
		// State 1 withdraws b's bid on the server; the cancel_people push that follows is what
		// takes his row off, leaving 张瓦工 alone.
		post("/work/updateEmployPriceById.do", b, "{\"state\":\"1\",\"id\":\"" + withdrawn + "\",\"userId\":\"" + b + "\"}");
		push("{\"pushcode\":\"cancel_people\",\"userId\":\"" + b + "\",\"workemployId\":\"" + id + "\"}");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张瓦工", row(list, 0).get(0));
		assertTrue(text(wait, R.id.wait_msg).contains("1 位人才"));

		// a bid whose push got lost shows on refresh, at most one refresh each 3 s
		bid("workemployId", id, d, "260");
		// This refresh comes too soon after the screen opened and only shows the warning toast.
		refresh(wait);
		assertEquals("请不要频繁刷新", ShadowToast.getTextOfLatestToast());
		// Waiting out the 3 s window lets the next refresh reload from the server, which now holds
		// 赵电工 as the second row.
		idleFor(3000);
		refresh(wait);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("赵电工", row(list, 1).get(0));

		// reopened 10 minutes after posting: the countdown comes from the server's start time
		WorkApi.Post stored = server().get(WorkApi.class).posts(a).get(0);
		// 600000 ms is 10 minutes, and createTime is rewritten from the same value so both
		// timestamps agree. The remaining wait is 30 − 10 = 20 minutes, which reads as 19:5x once
		// the restart reloads.
		stored.created -= 600000;
		stored.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stored.created));
		controller.pause().stop().restart().resume();
		idleUntil(() -> text(wait, R.id.wait_time).startsWith("19:5"));
	}

	/**
	 * peoplenum 1 caps the choice at one bidder; b bids first and is row 0, c is row 1.
	 */
	@Test
	public void confirmingTheChosenBiddersMakesTheOrder() {
		String b = user("13800100112", "李木工");
		String c = user("13800100113", "张瓦工");
		user("13800100111", "王老板");
		String a = here("13800100111", false);
		JsonObject post = hire(a, "建筑-木工", "1", "0");
		String id = post.get("id").getAsString();
		String withdrawn = bid("workemployId", id, b, "300");
		bid("workemployId", id, c, "280");
		FindCommonWaitActivity wait = open(post, "1", "0").get();
		ListView list = (ListView) wait.findViewById(R.id.wait_slist);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		wait.findViewById(R.id.wiat_commit).performClick();
		assertEquals("正在为您匹配合适的人才，请耐心等待！", ShadowToast.getTextOfLatestToast());

		tap(list, 0);
		// b is ticked; ticking c as well would pass the cap of one, so it is refused.
		tap(list, 1);
		assertEquals("选择的人数已达招工上限", ShadowToast.getTextOfLatestToast());
		// b withdraws on the server with no push, so his row still shows ticked, and the confirm
		// ends in the withdrawn-bid toast, which arrives asynchronously.
		post("/work/updateEmployPriceById.do", b, "{\"state\":\"1\",\"id\":\"" + withdrawn + "\",\"userId\":\"" + b + "\"}");
		wait.findViewById(R.id.wiat_commit).performClick();
		idleUntil(() -> "所选人员已取消报价".equals(ShadowToast.getTextOfLatestToast()));

		// his withdrawal reaches the screen: his row and his tick go
		push("{\"pushcode\":\"cancel_people\",\"userId\":\"" + b + "\",\"workemployId\":\"" + id + "\"}");
		tap(list, 0);
		wait.findViewById(R.id.wiat_commit).performClick();
		idleUntil(() -> wait.isFinishing());
		// The order is checked in the intent that opens the order screen (its id, type 0 for a
		// hiring post) and on the server: c is its only member and the post's state is 1.
		Intent order = shadowOf(wait).getNextStartedActivity();
		assertEquals(FindCommonOrderActivity.class.getName(), order.getComponent().getClassName());
		WorkApi.Order made = server().get(WorkApi.class).orders(a).get(0);
		assertEquals(made.id, order.getStringExtra("id"));
		assertEquals("0", order.getStringExtra("type"));
		assertEquals(c, made.members.get(0).userId);
		assertEquals(1, made.members.size());
		assertEquals("1", made.post.state);
	}

	/**
	 * In job seeker mode (isWork true), employers bid through the workfindingId key, and the
	 * screen opens with no peoplenum.
	 */
	@Test
	public void aJobSeekerChoosesOneOfTheEmployers() {
		String e1 = user("13800100122", "陈经理");
		String e2 = user("13800100123", "刘老板");
		user("13800100121", "周师傅");
		String j = here("13800100121", true);
		JsonObject post = seek(j, "装修-瓷砖");
		String id = post.get("id").getAsString();
		bid("workfindingId", id, e1, "240");
		FindCommonWaitActivity wait = open(post, null, "0").get();
		ListView list = (ListView) wait.findViewById(R.id.wait_slist);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(row(list, 0).containsAll(Arrays.asList("陈经理", "装修-瓷砖", "240元/天")));

		String withdrawn = bid("workfindingId", id, e2, "260");
		push("{\"pushcode\":\"add_work\",\"userId\":\"" + e2 + "\",\"realName\":\"刘老板\",\"star\":\"0\",\"money\":\"260\","
				+ "\"brief\":\"装修-瓷砖\",\"address\":\"\",\"length\":\"0.0\",\"workfindingId\":\"" + id + "\","
				+ "\"paytype\":\"0\",\"unit\":\"天\"}");
		assertEquals("刘老板", row(list, 1).get(0));
		tap(list, 1);
		tap(list, 0); // only one employer can be chosen
		// the chosen one withdraws: a refresh takes his row and his tick
		post("/work/updateFindingPriceById.do", e2, "{\"state\":\"1\",\"id\":\"" + withdrawn + "\",\"userId\":\"" + e2 + "\"}");
		idleFor(3000);
		refresh(wait);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		// With e1 ticked, confirming finishes the screen; type 1 marks a job seeker's order, whose
		// employer and price of 240 come from e1's bid.
		tap(list, 0);
		wait.findViewById(R.id.wiat_commit).performClick();
		idleUntil(() -> wait.isFinishing());
		Intent order = shadowOf(wait).getNextStartedActivity();
		assertEquals("1", order.getStringExtra("type"));
		WorkApi.Order made = server().get(WorkApi.class).orders(j).get(0);
		assertEquals(made.id, order.getStringExtra("id"));
		assertEquals(e1, made.employerId);
		assertEquals("240", made.members.get(0).money);
	}

	/**
	 * Cancelling from the title bar's popup finishes the screen at once, while the post's server
	 * state only turns to 2 asynchronously; a later bid on the post is refused.
	 */
	@Test
	public void cancellingOrTimingOutEndsTheWait() {
		String b = user("13800100132", "李木工");
		user("13800100131", "王老板");
		String a = here("13800100131", false);
		JsonObject post = hire(a, "建筑-木工", "1", "0");
		FindCommonWaitActivity wait = open(post, "1", "0").get();
		wait.findViewById(R.id.titlebar_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_cancel_order).performClick();
		assertTrue(wait.isFinishing());
		List<WorkApi.Post> posts = server().get(WorkApi.class).posts(a);
		idleUntil(() -> "2".equals(posts.get(0).state));
		String refused = post("/work/saveEmployPrice.do", b, "{\"userId\":\"" + b + "\",\"money\":\"300\",\"workemployId\":\""
				+ post.get("id").getAsString() + "\"}");
		assertEquals("该信息已失效", json(refused).get("msg").getAsString());

		// the server waits waitMinutes, and the screen counts down as many minutes
		server().get(WorkApi.class).waitMinutes = 1;
		JsonObject shortPost = hire(a, "建筑-木工", "1", "0");
		assertEquals("1", shortPost.get("dvalue").getAsString());
		FindCommonWaitActivity second = open(shortPost, "1", "0").get();
		// After 58 s the one minute has not yet run out; two more seconds make 60 s, and the
		// screen closes itself with the timeout toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertFalse(second.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(second.isFinishing());
		assertEquals("等待超时，自动取消订单！", ShadowToast.getTextOfLatestToast());
	}

	/** The wait screen as the posting screen opens it with the server's answer. */
	static ActivityController<FindCommonWaitActivity> open(JsonObject answer, String peoplenum, String paytype) {
		// The extras copy the answer's id, number and dvalue, while address, brief and unit are
		// fixed text whatever the post was; setup() runs the activity through create, start and
		// resume.
		Intent intent = new Intent().putExtra("id", answer.get("id").getAsString())
				.putExtra("number", answer.get("number").getAsString()).putExtra("dvalue", answer.get("dvalue").getAsString())
				.putExtra("address", "深圳市南山区科技园").putExtra("brief", "建筑-木工").putExtra("paytype", paytype)
				.putExtra("peoplenum", peoplenum).putExtra("unit", "天");
		return Robolectric.buildActivity(FindCommonWaitActivity.class, intent).setup();
	}

	/**
	 * Opens the title bar's popup and taps its refresh item, so each call passes through the
	 * screen's refresh throttle.
	 */
	private static void refresh(FindCommonWaitActivity wait) {
		wait.findViewById(R.id.titlebar_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_refesh).performClick();
	}
}
