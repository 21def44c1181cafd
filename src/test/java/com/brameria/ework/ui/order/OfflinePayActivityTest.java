/*
 * Checks the three ways an employer can confirm that an order was paid offline: the button on the
 * order details, the submit button of OfflinePayActivity, and the offline option on
 * OrderPayActivity. Each path moves the order to state 4 and then starts EmpEvaluateActivity with
 * the order number, which rates() awaits. The second test shows that an order still in service is
 * refused with a toast and keeps its state.
 */
package com.brameria.ework.ui.order;

import android.app.Activity;
import android.content.Intent;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OfflinePayActivityTest extends OrderHost {

	@Test
	public void confirmsPaymentMadeOfflineThenGoesToRating() {
		String boss = user("13801110301", "张老板");
		String worker = user("13801110302", "李木工");
		// Three separate orders, so each path starts from state 3 on its own order, unaffected by
		// the others.
		WorkApi.Order fromDetails = hire(boss, "1", "0", worker);
		WorkApi.Order fromOfflineScreen = hire(boss, "1", "0", worker);
		WorkApi.Order fromPayScreen = hire(boss, "1", "1", worker);
		move(fromDetails, "1", "3");
		move(fromOfflineScreen, "1", "3");
		move(fromPayScreen, "1", "3");
		as("13801110301");
		OrderDetailsActivity details = details(fromDetails, "0");
		assertEquals("线下支付", text(details, R.id.tv_changeStatus_activity));
		details.findViewById(R.id.tv_changeStatus_activity).performClick();
		rates(details, fromDetails);
		// The details button moved this order to state 4 before rating was started.
		assertEquals("4", fromDetails.state);

		OfflinePayActivity offline = Robolectric.buildActivity(OfflinePayActivity.class, new Intent()
				.putExtra("orderNum", fromOfflineScreen.orderNum)).setup().get();
		offline.findViewById(R.id.tv_submit).performClick();
		idleUntil(() -> offline.isFinishing());
		assertEquals("4", fromOfflineScreen.state);
		rates(offline, fromOfflineScreen);

		OrderPayActivity pay = pay(fromPayScreen);
		pay.findViewById(R.id.layout_OfflinePay1).performClick();
		idleUntil(() -> pay.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", fromPayScreen.state);
		rates(pay, fromPayScreen);
	}

	@Test
	public void refusesBeforeTheServiceHasEnded() {
		String boss = user("13801110311", "张老板");
		WorkApi.Order order = hire(boss, "1", "1", user("13801110312", "李木工"));
		move(order, "1");
		as("13801110311");
		OrderPayActivity pay = pay(order);
		pay.findViewById(R.id.layout_OfflinePay1).performClick();
		// The order is only in state 1, so the server answer is a refusal. The pay screen stays
		// open.
		idleUntil(() -> "订单当前状态不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals("1", order.state);
	}

	private static OrderPayActivity pay(WorkApi.Order order) {
		// The pay screen receives the order number and the first member's user id, the worker
		// being paid.
		return Robolectric.buildActivity(OrderPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderPayActivity.class).putExtra("orderNum", order.orderNum).putExtra("userId",
						order.members.get(0).userId)).setup().get();
	}

	/** The screen went on to rating the order's workers. */
	private static void rates(Activity screen, WorkApi.Order order) {
		// peek does not consume the intent, so it can be polled until the rating screen is
		// started. The get that follows then removes it.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()
				.equals(EmpEvaluateActivity.class.getName()));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(order.orderNum, next.getStringExtra("orderNum"));
	}
}
