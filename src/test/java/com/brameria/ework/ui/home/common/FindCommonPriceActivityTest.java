/*
 * Covers bidding on a post and the result screen that waits for the poster's choice. A worker bids
 * on a hiring post and an employer bids on a seeker's post. The bidding screen refuses empty and
 * zero prices; a valid bid opens the result screen with the seconds left. From there a success or
 * fail push, a manual refresh, a withdrawal or a zero wait decides what happens next. Holding the
 * server's WorkApi lock keeps list answers back, which the later tests use to turn the phone or
 * close the screen while a request is in flight. waiting builds a result screen with the extras
 * the bidding screen passes.
 */
package com.brameria.ework.ui.home.common;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bidding (FindCommonPriceActivity) and waiting for the bid's result (FindCommonCancelActivity). */
public class FindCommonPriceActivityTest extends HomeHost {

	@Test
	public void aBidSeesTheOthersAndOpensTheOrderWhenChosen() {
		String e = user("13800100201", "陈经理");
		String k = user("13800100202", "李木工");
		user("13800100203", "周师傅");
		String j = here("13800100203", true);
		String postId = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		// Another worker's bid of 280 is already there when the screen opens.
		bid("workemployId", postId, k, "280");
		FindCommonPriceActivity price = Robolectric.buildActivity(FindCommonPriceActivity.class, new Intent()
				.putExtra("brief", "建筑-木工").putExtra("workemployId", postId).putExtra("unit", "天")).setup().get();
		ListView list = (ListView) price.findViewById(R.id.price_slist);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("李木工", "出价：280元/天"), row(list, 0).subList(0, 2));
		assertEquals("已有 1 人竞价接单", text(price, R.id.price_count));
		assertEquals("元/天", text(price, R.id.id_give_price_unit));
		// The grab countdown is only required to read somewhere from 50 to 59 seconds.
		assertTrue(text(price, R.id.price_time).matches("您还有 5\\d 秒抢单时间"));
		EditText number = (EditText) price.findViewById(R.id.price_number);
		price.findViewById(R.id.btn_commit).performClick();
		// An empty price and a zero price are each refused with their own toast.
		assertEquals("请输入您的出价", ShadowToast.getTextOfLatestToast());
		number.setText("0");
		price.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入有效的价格", ShadowToast.getTextOfLatestToast());

		number.setText("260");
		price.findViewById(R.id.btn_commit).performClick();
		// A valid bid closes the bidding screen and starts the result screen.
		idleUntil(() -> price.isFinishing());
		Intent next = shadowOf(price).getNextStartedActivity();
		long seconds = Long.parseLong(next.getStringExtra("dvalue"));
		assertTrue(seconds > 1700 && seconds <= 1800); // the bid answers seconds left, as the next screen counts
		FindCommonCancelActivity cancel = Robolectric.buildActivity(FindCommonCancelActivity.class, next).setup().get();
		// The result screen counts both bids, the earlier 280 and this 260.
		idleUntil(() -> text(cancel, R.id.price_count).equals("已有 2 人竞价接单"));
		assertEquals("我出价 260元/天", text(cancel, R.id.price_money));
		// The wait is shown as minutes and seconds; for example, 1790 seconds left shows as 29:50.
		assertTrue(text(cancel, R.id.price_time).startsWith("29:"));

		String orderId = json(post("/work/saveEmployOrder.do", e, "{\"workemployId\":\"" + postId + "\",\"userId\":\"" + j
				+ "~\"," + AT + "}")).get("id").getAsString();
		// The success push names the new order, which the result screen opens from the worker's
		// side (type 1) before finishing.
		push("{\"pushcode\":\"success_work\",\"id\":\"" + orderId + "\",\"lat\":\"22.54\",\"lon\":\"114.06\"}");
		assertEquals("恭喜您，成功应聘该公司了！", ShadowToast.getTextOfLatestToast());
		Intent order = shadowOf(cancel).getNextStartedActivity();
		assertEquals(FindCommonOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(orderId, order.getStringExtra("id"));
		assertEquals("1", order.getStringExtra("type"));
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void anEmployersBidClosesWhenAnotherIsChosen() {
		String s = user("13800100211", "周师傅");
		String other = user("13800100212", "刘老板");
		user("13800100213", "陈经理");
		here("13800100213", false);
		String postId = seek(s, "装修-瓷砖").get("id").getAsString();
		FindCommonPriceActivity price = Robolectric.buildActivity(FindCommonPriceActivity.class, new Intent()
				.putExtra("brief", "装修-瓷砖").putExtra("workfindingId", postId).putExtra("unit", "天")).setup().get();
		// As an employer bidding on a seeker's post, the title reads 竞价招人.
		assertEquals("竞价招人", text(price, R.id.titlebar_name));
		((EditText) price.findViewById(R.id.price_number)).setText("270");
		price.findViewById(R.id.btn_commit).performClick();
		idleUntil(() -> price.isFinishing());
		FindCommonCancelActivity cancel = Robolectric.buildActivity(FindCommonCancelActivity.class,
				shadowOf(price).getNextStartedActivity()).setup().get();
		ListView list = (ListView) cancel.findViewById(R.id.price_slist);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		// The result screen lists the employer's own bid by name.
		assertEquals("陈经理", row(list, 0).get(0));

		bid("workfindingId", postId, other, "300");
		post("/work/saveFindingOrder.do", s, "{\"workfindingId\":\"" + postId + "\",\"userId\":\"" + other + "\"}");
		// The seeker chose the other bidder, and the fail push closes the waiting employer's
		// screen with a toast.
		push("{\"pushcode\":\"fail_people\"}");
		assertEquals("抱歉，该员工没有选择您！", ShadowToast.getTextOfLatestToast());
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void withdrawingMyBidUntilIAmChosen() {
		String e = user("13800100221", "陈经理");
		user("13800100222", "周师傅");
		String j = here("13800100222", true);
		String first = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		FindCommonCancelActivity cancel = waiting(first, bid("workemployId", first, j, "250"));
		cancel.findViewById(R.id.findcommon_price_cancel).performClick();
		idleUntil(() -> cancel.isFinishing());
		// Withdrawing marks the bid with state 1 on the server.
		assertEquals("1", server().get(WorkApi.class).posts(e).get(0).bids.get(0).state);

		String second = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		FindCommonCancelActivity chosen = waiting(second, bid("workemployId", second, j, "250"));
		// The employer chooses this worker before he tries to withdraw.
		post("/work/saveEmployOrder.do", e, "{\"workemployId\":\"" + second + "\",\"userId\":\"" + j + "~\"}");
		chosen.findViewById(R.id.findcommon_price_cancel).performClick();
		idleUntil(() -> "您已被选中，请到订单中取消".equals(ShadowToast.getTextOfLatestToast()));
		// A chosen bid cannot be withdrawn here; the screen stays open and points to the orders.
		assertFalse(chosen.isFinishing());
	}

	@Test
	public void askingAgainWhetherMyBidWasPicked() {
		String e = user("13800100231", "陈经理");
		String s = user("13800100232", "吴师傅");
		user("13800100233", "周师傅");
		String j = here("13800100233", true);
		String postId = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		FindCommonCancelActivity cancel = waiting(postId, bid("workemployId", postId, j, "250"));
		cancel.findViewById(R.id.titlebar_right).performClick();
		idleFor(300);
		assertFalse(cancel.isFinishing()); // still choosing
		cancel.findViewById(R.id.titlebar_right).performClick();
		// A second refresh straight after the first is refused with a toast.
		assertEquals("请不要频繁刷新！", ShadowToast.getTextOfLatestToast());

		String orderId = json(post("/work/saveEmployOrder.do", e, "{\"workemployId\":\"" + postId + "\",\"userId\":\"" + j
				+ "~\"}")).get("id").getAsString();
		// After 3 s a refresh is accepted again, and now that the worker is chosen it opens the
		// order as type 1.
		idleFor(3000);
		cancel.findViewById(R.id.titlebar_right).performClick();
		idleUntil(() -> cancel.isFinishing());
		Intent order = shadowOf(cancel).getNextStartedActivity();
		assertEquals(orderId, order.getStringExtra("id"));
		assertEquals("1", order.getStringExtra("type"));

		// an employer's bid on a job seeker who chose another
		com.brameria.ework.App.isWork = false;
		String seeking = seek(s, "装修-瓷砖").get("id").getAsString();
		// j bids 300 and e bids 320 on the same seeker post, and the seeker then picks e, so j's
		// bid is the one that lost.
		String mine = bid("workfindingId", seeking, j, "300");
		bid("workfindingId", seeking, e, "320");
		post("/work/saveFindingOrder.do", s, "{\"workfindingId\":\"" + seeking + "\",\"userId\":\"" + e + "\"}");
		FindCommonCancelActivity lost = Robolectric.buildActivity(FindCommonCancelActivity.class, new Intent()
				.putExtra("id", mine).putExtra("money", "300").putExtra("workfindingId", seeking).putExtra("dvalue", "1200")
				.putExtra("unit", "天")).setup().get();
		// Refreshing finds that the seeker chose someone else, and the screen closes with a toast.
		lost.findViewById(R.id.titlebar_right).performClick();
		idleUntil(() -> lost.isFinishing());
		assertEquals("抱歉，对方没有选择您！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aListAnswerLandingAfterTheScreenIsGoneDoesNothing() {
		String e = user("13800100241", "陈经理");
		String k = user("13800100242", "李木工");
		user("13800100243", "周师傅");
		String j = here("13800100243", true);
		String postId = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		bid("workemployId", postId, k, "280");
		Intent result = new Intent().putExtra("id", bid("workemployId", postId, j, "250")).putExtra("money", "250")
				.putExtra("workemployId", postId).putExtra("dvalue", "1200").putExtra("unit", "天");
		WorkApi busy = server().get(WorkApi.class); // while it is held, the lists answer late
		ActivityController<FindCommonPriceActivity> turned;
		// Recreating while the bids are held back makes their answer land after the first screen
		// is gone.
		synchronized (busy) {
			// the phone turns while the bids load
			turned = Robolectric.buildActivity(FindCommonPriceActivity.class, new Intent().putExtra("brief", "建筑-木工")
					.putExtra("workemployId", postId).putExtra("unit", "天")).setup().recreate();
		}
		ListView bids = (ListView) turned.get().findViewById(R.id.price_slist);
		// Both bids, 李木工's 280 and j's 250, still reach the recreated screen.
		idleUntil(() -> bids.getAdapter().getCount() == 2);

		// my result screen reloads its list when I come back to it, and the employer has picked another
		ActivityController<FindCommonCancelActivity> cancel = Robolectric.buildActivity(FindCommonCancelActivity.class,
				result).setup();
		idleFor(300);
		// The employer picks 李木工, so j's bid has lost.
		post("/work/saveEmployOrder.do", e, "{\"workemployId\":\"" + postId + "\",\"userId\":\"" + k + "~\"}");
		synchronized (busy) {
			// Coming back starts a reload whose answer is held; the fail push and the screen's
			// destruction both happen before that answer can land.
			cancel.pause().stop().restart().resume();
			push("{\"pushcode\":\"fail_work\"}");
			cancel.pause().stop().destroy();
		}
		idleFor(500);
		// The latest toast is still the fail push's one, so the late list answer added no toast of
		// its own.
		assertEquals("抱歉，该公司没有选择您！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPriceOfDoubleZeroIsRefused() {
		String e = user("13800100251", "陈经理");
		user("13800100252", "周师傅");
		here("13800100252", true);
		String postId = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		FindCommonPriceActivity price = Robolectric.buildActivity(FindCommonPriceActivity.class, new Intent()
				.putExtra("brief", "建筑-木工").putExtra("workemployId", postId).putExtra("unit", "天")).setup().get();
		idleFor(300);
		((EditText) price.findViewById(R.id.price_number)).setText("00");
		price.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入有效的价格", ShadowToast.getTextOfLatestToast());
		idleFor(500);
		// No bid reaches the server and the screen stays open.
		assertTrue(server().get(WorkApi.class).posts(e).get(0).bids.isEmpty());
		assertFalse(price.isFinishing());
	}

	@Test
	public void aBidWhoseWaitIsAlreadyOverClosesItsResultScreen() {
		String e = user("13800100261", "陈经理");
		user("13800100262", "周师傅");
		String j = here("13800100262", true);
		String postId = hire(e, "建筑-木工", "1", "0").get("id").getAsString();
		// A dvalue of 0 leaves no seconds to wait from the moment the screen opens.
		FindCommonCancelActivity cancel = Robolectric.buildActivity(FindCommonCancelActivity.class, new Intent()
				.putExtra("id", bid("workemployId", postId, j, "250")).putExtra("money", "250")
				.putExtra("workemployId", postId).putExtra("dvalue", "0").putExtra("unit", "天")).setup().get();
		idleUntil(() -> cancel.isFinishing());
		// The screen closes itself with a timeout toast.
		assertEquals("等待超时，自动取消订单！", ShadowToast.getTextOfLatestToast());
	}

	/** The result screen of my bid on a hiring post, as the bidding screen opens it. */
	private static FindCommonCancelActivity waiting(String postId, String bidId) {
		// A dvalue of 1200 seconds keeps the countdown from running out during a test.
		return Robolectric.buildActivity(FindCommonCancelActivity.class, new Intent().putExtra("id", bidId)
				.putExtra("money", "250").putExtra("workemployId", postId).putExtra("dvalue", "1200").putExtra("unit", "天"))
				.setup().get();
	}
}
