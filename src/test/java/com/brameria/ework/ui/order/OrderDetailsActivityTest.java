/*
 * Tests the order details screen for both sides: type "0" is the employer's view and "1" the
 * worker's. The tests cover what each side sees, the start, end and cancel buttons, a worker
 * withdrawing, and push messages updating an already open screen. They also cover phone and
 * navigation intents, two stacked details screens, and taps made before the order has loaded.
 * OrderHost's as() switches the logged-in user between the two sides, and push() sends a broadcast
 * shaped like a JPush message.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.common.NavigationActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailsActivityTest extends OrderHost {

	@Test
	public void showsTheOrderToBothSides() {
		String boss = user("13801110001", "张老板");
		String worker = user("13801110002", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		as("13801110001");
		OrderDetailsActivity mine = details(order, "0");
		assertEquals("订单状态：派单成功", text(mine, R.id.order_state_activity));
		assertEquals("李木工", text(mine, R.id.tv_user1_1));
		// The employer's price shows the head count, (1人). The worker's view of the same order
		// does not.
		assertEquals("150元/天  (1人)", text(mine, R.id.order_money));
		assertEquals("线下支付", text(mine, R.id.order_paytype));
		assertTrue(mine.findViewById(R.id.layout_changeStatus2_activity).isShown());

		as("13801110002");
		OrderDetailsActivity his = details(order, "1");
		assertEquals("订单状态：派单成功", text(his, R.id.order_state_activity));
		assertEquals("张老板", text(his, R.id.tv_user1_1));
		assertEquals("150元/天", text(his, R.id.order_money));
		assertEquals("取消订单", text(his, R.id.tv_changeStatus_activity));
	}

	@Test
	public void startsEndsAndCancelsWhileTheWorkerSeesItMove() {
		String boss = user("13801110011", "张老板");
		String worker = user("13801110012", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		WorkApi.Order other = hire(boss, "1", "0", worker);
		as("13801110011");
		// On a waiting order, the left button starts the service and moves it to state 1.
		details(order, "0").findViewById(R.id.tv_changeStatus_left_activity).performClick();
		idleUntil(() -> "订单状态改变".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", order.state);
		OrderDetailsActivity mine = details(order, "0");
		assertEquals("订单状态：正在服务中", text(mine, R.id.order_state_activity));
		// A new details screen shows service in progress, and its main button now ends the
		// service, moving the order to state 3.
		mine.findViewById(R.id.tv_changeStatus_activity).performClick();
		idleUntil(() -> "3".equals(order.state));
		// The right button on the other order cancels it, moving it to state 2.
		details(other, "0").findViewById(R.id.tv_changeStatus_right_activity).performClick();
		idleUntil(() -> "2".equals(other.state));

		as("13801110012");
		assertEquals("订单状态：待支付", text(details(order, "1"), R.id.order_state_activity));
		assertEquals("订单状态：取消订单", text(details(other, "1"), R.id.order_state_activity));
	}

	@Test
	public void aWorkerWithdrawsAndTheOrderCannotStartWithoutHim() {
		String boss = user("13801110021", "张老板");
		String worker = user("13801110022", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		as("13801110021");
		OrderDetailsActivity mine = details(order, "0");

		as("13801110022");
		// The worker's main button withdraws him from the order. Only his member entry changes, to
		// state 2, and the toast ends with a full stop, unlike the start toast.
		details(order, "1").findViewById(R.id.tv_changeStatus_activity).performClick();
		idleUntil(() -> "订单状态改变。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", order.members.get(0).state);

		as("13801110021");
		// This screen was opened before the withdrawal, so it still offers start. The server
		// refuses, and the order stays in state 0.
		mine.findViewById(R.id.tv_changeStatus_left_activity).performClick();
		idleUntil(() -> "暂无接单员，无法开始服务".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", order.state);
		assertEquals("订单状态：等待接单", text(details(order, "0"), R.id.order_state_activity));
	}

	@Test
	public void pushedStatesUpdateTheOpenOrder() {
		String boss = user("13801110031", "张老板");
		String worker = user("13801110032", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		WorkApi.Order another = hire(boss, "1", "0", worker);
		as("13801110032");
		OrderDetailsActivity his = details(order, "1");
		// The server state changes first. The push then tells the open screen, which updates
		// without being reopened.
		move(order, "1");
		push("{\"pushcode\":\"push_state\",\"type\":\"1\",\"state\":\"1\",\"orderNum\":\"" + order.orderNum
				+ "\",\"createTime\":\"2026-12-16 10:00:00\"}");
		assertEquals("订单状态：正在服务中", text(his, R.id.order_state_activity));
		assertEquals("服务中", text(his, R.id.tv_changeStatus_activity));
		// A push for a different order number leaves this screen as it was.
		push("{\"pushcode\":\"push_state\",\"type\":\"1\",\"state\":\"2\",\"orderNum\":\"" + another.orderNum
				+ "\",\"createTime\":\"2026-12-16 10:00:00\"}");
		assertEquals("订单状态：正在服务中", text(his, R.id.order_state_activity));
		move(order, "3");
		push("{\"pushcode\":\"push_state\",\"type\":\"1\",\"state\":\"3\",\"orderNum\":\"" + order.orderNum
				+ "\",\"createTime\":\"2026-12-16 11:00:00\"}");
		assertEquals("订单状态：待支付", text(his, R.id.order_state_activity));
		// In state 3 the worker's status buttons are hidden.
		assertFalse(his.findViewById(R.id.layout_changeStatus1_activity).isShown());

		String offer = JsonParser.parseString(post("/work/saveFriendEmpoy.do", boss, json("userId", boss, "friendId",
				worker, "lat", "39.9", "lon", "116.4", "brief", "建筑-木工", "useTime", "2026-12-22 08:00:00",
				"premoney", "150", "peoplenum", "1"))).getAsJsonObject().get("id").getAsString();
		// The friend offer is the boss's third order, after the two hired above, and its id
		// matches the one the post returned.
		WorkApi.Order byFriend = work().orders(boss).get(2);
		assertEquals(offer, byFriend.id);
		as("13801110031");
		OrderDetailsActivity mine = details(byFriend, "0");
		assertEquals("订单状态：等待接单", text(mine, R.id.order_state_activity));
		post("/work/updateEmployFriend.do", worker, json("userId", worker, "orderNumber", byFriend.orderNum));
		// The bare success_friend push carries no order data. The screen reloads, so the test
		// waits until it shows the accepted order.
		push("{\"pushcode\":\"success_friend\"}");
		idleUntil(() -> "订单状态：派单成功".equals(text(mine, R.id.order_state_activity)));
		assertEquals("李木工", text(mine, R.id.tv_user1_1));
	}

	@Test
	public void callsTheOtherSideAndNavigatesToThePlace() {
		String boss = user("13801110041", "张老板");
		WorkApi.Order order = hire(boss, "1", "0", user("13801110042", "李木工"));
		as("13801110041");
		OrderDetailsActivity mine = details(order, "0");
		// The header's right button shows the phone row. Tapping the phone then dials the other
		// side: the employer calls the worker and the worker calls the employer.
		mine.findViewById(R.id.btn_headview_right).performClick();
		mine.findViewById(R.id.tv_phone).performClick();
		Intent call = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13801110042", call.getDataString());

		as("13801110042");
		OrderDetailsActivity his = details(order, "1");
		his.findViewById(R.id.btn_headview_right).performClick();
		his.findViewById(R.id.tv_phone).performClick();
		assertEquals("tel:13801110041", shadowOf(his).getNextStartedActivity().getDataString());
		his.findViewById(R.id.layout_location).performClick();
		Intent navigate = shadowOf(his).getNextStartedActivity();
		assertEquals("39.9", navigate.getStringExtra("lat"));
		assertEquals("116.4", navigate.getStringExtra("lon"));
		// With lat and lon extras the navigation screen finishes at once. Without them it shows a
		// toast and stays open.
		assertTrue(Robolectric.buildActivity(NavigationActivity.class, navigate).setup().get().isFinishing());

		NavigationActivity nowhere = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		assertFalse(nowhere.isFinishing());
	}

	@Test
	public void endsTheServiceOfTheScreenGoneBackTo() {
		String boss = user("13801110051", "张老板");
		String worker = user("13801110052", "李木工");
		WorkApi.Order x = hire(boss, "1", "0", worker);
		WorkApi.Order y = hire(boss, "1", "0", worker);
		move(x, "1");
		move(y, "1");
		as("13801110051");
		ActivityController<OrderDetailsActivity> a = screen(x, "0");
		// Screen a is covered by b, then resumed after b is paused, and b is destroyed. Ending the
		// service from a must act on x alone, so y stays in state 1.
		a.pause().stop();
		ActivityController<OrderDetailsActivity> b = screen(y, "0");
		b.pause();
		a.restart().resume();
		b.stop().destroy();
		assertEquals("结束服务", text(a.get(), R.id.tv_changeStatus_activity));
		a.get().findViewById(R.id.tv_changeStatus_activity).performClick();
		idleUntil(() -> "订单状态改变。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", x.state);
		assertEquals("1", y.state);
	}

	@Test
	public void tapsBeforeTheOrderHasLoadedOpenNothing() {
		String boss = user("13801110061", "张老板");
		WorkApi.Order order = hire(boss, "1", "0", user("13801110062", "李木工"));
		as("13801110061");
		OrderDetailsActivity mine;
		synchronized (work()) { // the backend is busy: the order's answer waits
			mine = opened(order, "0").get();
			// None of these taps starts an activity while the order has not arrived.
			mine.findViewById(R.id.details_team_activity).performClick();
			mine.findViewById(R.id.details_policy).performClick();
			mine.findViewById(R.id.tv_chat).performClick();
			assertNull(shadowOf(mine).getNextStartedActivity());
		}
		// Once the order number is shown, the order has loaded, and the same policy tap now opens
		// PolicyDetailsActivity.
		idleUntil(() -> text(mine, R.id.order_number).endsWith(order.orderNum));
		mine.findViewById(R.id.details_policy).performClick();
		assertEquals(PolicyDetailsActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	/** A message from the push service, as the JPush SDK hands it to the app. */
	private static void push(String json) {
		// The category is the app's package, so the broadcast reaches the app's push receiver. The
		// 100 ms idle lets the receiver and the screen update before the caller's assertions.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.addCategory("com.brameria.ework").putExtra(JPushInterface.EXTRA_MESSAGE, json));
		idleFor(100);
	}
}
