/*
 * Follows an order through its screen from both sides. The employer (type 0) starts the service,
 * finishes it, pays offline and is sent to rate, or cancels. The worker (type 1) calls, cancels,
 * and rates a paid order. order makes each order through the server as a post, a bid and the
 * employer's choice, and returns the server's Order so its state can be checked after clicks. Each
 * state change happens on the server first, and a push of the new state then updates the screen's
 * label.
 */
package com.brameria.ework.ui.home.common;

import android.content.Intent;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.order.EmpEvaluateActivity;
import com.brameria.ework.ui.order.PerEmpEvaluateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen the bidding and waiting screens open (FindCommonOrderActivity with OrderDetailsFragment). */
public class FindCommonOrderActivityTest extends HomeHost {

	@Test
	public void theEmployerServesPaysOfflineThenRates() {
		String w = user("13800100501", "李木工");
		user("13800100502", "王老板");
		String a = here("13800100502", false);
		WorkApi.Order made = order(a, w, "0");
		FindCommonOrderActivity screen;
		// Clicks made before the order's details arrive start no screen.
		synchronized (server().get(WorkApi.class)) { // the backend is busy: the order's answer waits
			screen = open(made, "0");
			screen.findViewById(R.id.details_policy).performClick();
			screen.findViewById(R.id.order_team).performClick();
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
		// Leaving the block lets the held answer through, and the screen shows the order as
		// dispatched.
		idleUntil(() -> text(screen, R.id.order_state).equals("订单状态：派单成功"));
		assertEquals("开始服务", text(screen, R.id.tv_changeStatus_left));
		assertEquals("李木工", text(screen, R.id.tv_user1_1));
		// The bid price of 300 per day, for the one worker the post asked for.
		assertEquals("300元/天  (1人)", text(screen, R.id.order_money));
		assertEquals("线下支付", text(screen, R.id.order_paytype));

		screen.findViewById(R.id.layout_telephone).performClick();
		assertEquals("tel:13800100501", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.layout_location).performClick();
		Intent navigation = shadowOf(screen).getNextStartedActivity();
		// The coordinates come straight from the extras open put on the intent.
		assertEquals("22.54", navigation.getStringExtra("lat"));
		assertTrue(Robolectric.buildActivity(NavigationActivity.class, navigation).setup().get().isFinishing());

		// Starting the service sets the server's state to 1 and shows a toast, but the label only
		// changes when the matching push arrives.
		screen.findViewById(R.id.tv_changeStatus_left).performClick();
		idleUntil(() -> "1".equals(made.state) && "订单状态改变。".equals(ShadowToast.getTextOfLatestToast()));
		push("{\"pushcode\":\"push_state\",\"type\":\"0\",\"state\":\"1\",\"orderNum\":\"" + made.orderNum + "\"}");
		assertEquals("订单状态：正在服务中", text(screen, R.id.order_state));
		screen.findViewById(R.id.tv_changeStatus).performClick();
		idleUntil(() -> "3".equals(made.state));
		push("{\"pushcode\":\"push_state\",\"type\":\"0\",\"state\":\"3\",\"orderNum\":\"" + made.orderNum + "\"}");
		// After the finish (state 3) the order awaits payment, and with pay type 0 the button
		// offers offline payment.
		idleUntil(() -> text(screen, R.id.order_state).equals("订单状态：待支付"));
		assertEquals("线下支付", text(screen, R.id.tv_changeStatus));

		screen.findViewById(R.id.tv_changeStatus).performClick();
		// Paying sets state 4 and opens the rating screen once the answer returns, so the test
		// peeks at the queue without taking the intent.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("4", made.state);
		Intent rate = shadowOf(screen).getNextStartedActivity();
		assertEquals(EmpEvaluateActivity.class.getName(), rate.getComponent().getClassName());
		EmpEvaluateActivity evaluate = Robolectric.buildActivity(EmpEvaluateActivity.class, rate).setup().get();
		ListView workers = (ListView) evaluate.findViewById(R.id.lv_EmpEvaluate);
		// The rating screen lists the one worker on this order.
		idleUntil(() -> workers.getAdapter() != null && workers.getAdapter().getCount() == 1);

		screen.findViewById(R.id.layout_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theEmployerCancelsAndAStaleScreenIsRefused() {
		String w = user("13800100511", "李木工");
		user("13800100512", "王老板");
		String a = here("13800100512", false);
		WorkApi.Order cancelled = order(a, w, "0");
		FindCommonOrderActivity screen = open(cancelled, "0");
		idleUntil(() -> text(screen, R.id.order_state).equals("订单状态：派单成功"));
		// The right-hand button cancels, setting state 2.
		screen.findViewById(R.id.tv_changeStatus_right).performClick();
		idleUntil(() -> "2".equals(cancelled.state));
		push("{\"pushcode\":\"push_state\",\"type\":\"0\",\"state\":\"2\",\"orderNum\":\"" + cancelled.orderNum + "\"}");
		assertEquals("订单状态：取消订单", text(screen, R.id.order_state));
		// A cancelled order shows no status buttons.
		assertFalse(screen.findViewById(R.id.layout_changeStatus2).isShown());

		// cancelled elsewhere (the orders list) while this screen still offers to start
		WorkApi.Order other = order(a, w, "0");
		FindCommonOrderActivity stale = open(other, "0");
		idleUntil(() -> text(stale, R.id.order_state).equals("订单状态：派单成功"));
		// The order is cancelled on the server without the screen knowing, so its start button is
		// now out of date.
		post("/work/updateOrderState.do", a, "{\"orderNum\":\"" + other.orderNum + "\",\"state\":\"2\"}");
		stale.findViewById(R.id.tv_changeStatus_left).performClick();
		idleUntil(() -> "订单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the start button can be pressed again.
		assertTrue(stale.findViewById(R.id.tv_changeStatus_left).isEnabled());
	}

	@Test
	public void theWorkerCallsCancelsAndRatesTheEmployer() {
		String a = user("13800100521", "王老板");
		user("13800100522", "李木工");
		String w = here("13800100522", true);
		WorkApi.Order made = order(a, w, "0");
		FindCommonOrderActivity screen = open(made, "1");
		idleUntil(() -> text(screen, R.id.order_state).equals("订单状态：派单成功"));
		assertEquals("王老板", text(screen, R.id.tv_user1_1));
		// The worker's view shows the price without the head count the employer sees.
		assertEquals("300元/天", text(screen, R.id.order_money));
		screen.findViewById(R.id.layout_telephone).performClick();
		assertEquals("tel:13800100521", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.tv_changeStatus).performClick();
		// The worker's cancel changes his own member state, not the order's.
		idleUntil(() -> "2".equals(made.members.get(0).state));
		push("{\"pushcode\":\"push_state\",\"type\":\"1\",\"state\":\"2\",\"orderNum\":\"" + made.orderNum + "\"}");
		assertEquals("订单状态：取消订单", text(screen, R.id.order_state));

		// an order the employer has served and paid: the worker rates him
		WorkApi.Order paid = order(a, w, "0");
		// The employer starts, finishes and marks the order paid, in that order, leaving it at
		// state 4 before the screen opens.
		for (String state : new String[] { "1", "3", "4" }) {
			post("/work/updateOrderState.do", a, "{\"orderNum\":\"" + paid.orderNum + "\",\"state\":\"" + state + "\"}");
		}
		FindCommonOrderActivity done = open(paid, "1");
		idleUntil(() -> text(done, R.id.order_state).equals("订单状态：待评价"));
		done.findViewById(R.id.tv_changeStatus).performClick();
		Intent rate = shadowOf(done).getNextStartedActivity();
		assertEquals(PerEmpEvaluateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(paid.orderNum, rate.getStringExtra("orderNum"));
		// The worker rates the employer, so the employer's id is the one evaluated.
		assertEquals(a, rate.getStringExtra("evaluateId"));
	}

	/** An order made the usual way: the employer's post, the worker's bid, the employer's choice. */
	private static WorkApi.Order order(String employer, String worker, String paytype) {
		String postId = hire(employer, "建筑-木工", "1", paytype).get("id").getAsString();
		bid("workemployId", postId, worker, "300");
		// The chosen worker's id is sent followed by ~, with AT appended to the body.
		String id = json(post("/work/saveEmployOrder.do", employer, "{\"workemployId\":\"" + postId + "\",\"userId\":\""
				+ worker + "~\"," + AT + "}")).get("id").getAsString();
		// Tests read the state of the returned Order after their clicks, so it is looked up by id
		// in the server's order list.
		for (WorkApi.Order o : server().get(WorkApi.class).orders(employer)) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		// Failing here means the id the server answered matches none of the employer's orders.
		throw new AssertionError();
	}

	/** The order screen as the waiting and bidding screens open it (type "0" employer, "1" worker). */
	private static FindCommonOrderActivity open(WorkApi.Order order, String type) {
		// Coordinates travel as strings; the navigation intent later carries lat back as the same
		// "22.54".
		return Robolectric.buildActivity(FindCommonOrderActivity.class, new Intent().putExtra("type", type)
				.putExtra("id", order.id).putExtra("lat", "22.54").putExtra("lon", "114.06")).setup().get();
	}
}
