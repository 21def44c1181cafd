/*
 * Tests the employer paying for an order after server calls have moved it to state 3. A
 * single-worker order is paid through ObligationActivity and then OrderPayActivity, while a team
 * order goes straight to OrderPayActivity for its foreman. AlipayPayActivity as built leaves the
 * order unpaid, and PaidAlipay reports the payment to the server itself. After each step the tests
 * read order.state and order.members, expecting them to follow the server.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.pay.AlipayPayActivity;
import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayActivityTest extends OrderHost {

	/** Alipay as it would be if the payment went through: the payment service tells the server. */
	public static class PaidAlipay extends AlipayPayActivity {
		@Override
		protected boolean paid() {
			// Reports the payment to the server with the orderNum and userId extras the pay screen
			// sent, then answers true.
			work().paid(getIntent().getStringExtra("orderNum"), getIntent().getStringExtra("userId"));
			return true;
		}
	}

	/**
	 * One worker and the order in state 3: the employer's button reads 去支付 and opens
	 * ObligationActivity, whose single row's pay button starts OrderPayActivity for that worker.
	 */
	@Test
	public void paysWorkerByWorkerOnline() {
		String boss = user("13801110201", "张老板");
		String worker = user("13801110202", "李木工");
		WorkApi.Order order = hire(boss, "1", "1", worker);
		move(order, "1", "3");
		as("13801110201");
		OrderDetailsActivity details = details(order, "0");
		assertEquals("去支付", text(details, R.id.tv_changeStatus_activity));
		details.findViewById(R.id.tv_changeStatus_activity).performClick();
		ActivityController<ObligationActivity> obligation = Robolectric.buildActivity(ObligationActivity.class,
				shadowOf(details).getNextStartedActivity()).setup();
		ListView list = (ListView) obligation.get().findViewById(R.id.lv_obligation);
		idleUntil(() -> list.getChildCount() == 1);
		assertEquals("李木工", text(obligation.get(), R.id.tv_obligation_name));
		list.getChildAt(0).findViewById(R.id.bt_obligation_pay).performClick();
		Intent payment = shadowOf(obligation.get()).getNextStartedActivity();
		assertEquals(worker, payment.getStringExtra("userId"));
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payment).setup().get();

		// The wechat_order entry only ever toasts: first a prompt while the amount is empty, then
		// 支付未完成 once 150 is entered.
		pay.findViewById(R.id.layout_wechat_order).performClick();
		assertEquals("请输入价钱", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.et_pay_money)).setText("150");
		pay.findViewById(R.id.layout_wechat_order).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.layout_alipay_order).performClick();
		Intent alipay = shadowOf(pay).getNextStartedActivity();
		AlipayPayActivity unpaid = Robolectric.buildActivity(AlipayPayActivity.class, alipay).setup().get();
		assertTrue(texts(unpaid.getWindow().getDecorView()).contains("支付未完成"));
		// After about two seconds the unpaid AlipayPayActivity finishes on its own, while
		// OrderPayActivity stays open and the order stays in state 3.
		idleFor(2100);
		assertTrue(unpaid.isFinishing());
		assertFalse(pay.isFinishing());
		assertEquals("3", order.state);

		// ObligationActivity is paused here and resumed after the payment, so its resume step sees
		// the order in state 4 and must then finish. PaidAlipay reuses the same intent, so it pays
		// the same worker.
		obligation.pause();
		Robolectric.buildActivity(PaidAlipay.class, alipay).setup();
		idleUntil(() -> pay.isFinishing());
		assertEquals("4", order.state);
		obligation.resume();
		idleUntil(() -> obligation.get().isFinishing());
	}

	/**
	 * The payment broadcast is sent while work() is locked, so it reaches ObligationActivity
	 * before its list loads, and the screen must not finish on it. Once the screen is destroyed,
	 * listening(paid) must be false.
	 */
	@Test
	public void aPaymentNoticeBeforeTheListIsIgnoredAndTheClosedScreenStopsListening() {
		String boss = user("13801110221", "张老板");
		WorkApi.Order order = hire(boss, "1", "1", user("13801110222", "李木工"));
		move(order, "1", "3");
		as("13801110221");
		ActivityController<ObligationActivity> obligation;
		Intent paid = new Intent("com.ework.weixinpay");
		synchronized (work()) { // the backend is busy: the list waits
			obligation = Robolectric.buildActivity(ObligationActivity.class,
					new Intent().putExtra("orderNum", order.orderNum)).setup();
			RuntimeEnvironment.getApplication().sendBroadcast(paid);
			idleFor(100);
		}
		ListView list = (ListView) obligation.get().findViewById(R.id.lv_obligation);
		idleUntil(() -> list.getChildCount() == 1);
		assertFalse(obligation.get().isFinishing());
		obligation.pause().stop().destroy();
		assertFalse(listening(paid));
	}

	/**
	 * With peoplenum 2 this is a team order, and the mate joins through insertWorker. The details
	 * button then starts OrderPayActivity directly, addressed to the foreman, and passes the 300
	 * typed in as payMoney.
	 */
	@Test
	public void paysATeamOrderToItsForeman() {
		String boss = user("13801110211", "张老板");
		String foreman = user("13801110212", "李工长");
		String mate = user("13801110213", "赵木工");
		WorkApi.Order order = hire(boss, "2", "1", foreman);
		post("/work/insertWorker.do", foreman, json("orderNum", order.orderNum, "userId", mate));
		move(order, "1", "3");
		as("13801110211");
		OrderDetailsActivity details = details(order, "0");
		details.findViewById(R.id.tv_changeStatus_activity).performClick();
		Intent payment = shadowOf(details).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals(foreman, payment.getStringExtra("userId"));
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payment).setup().get();
		((EditText) pay.findViewById(R.id.et_pay_money)).setText("300");
		pay.findViewById(R.id.layout_alipay_order).performClick();
		Intent alipay = shadowOf(pay).getNextStartedActivity();
		assertEquals("300", alipay.getStringExtra("payMoney"));
		Robolectric.buildActivity(AlipayPayActivity.class, alipay).setup();
		assertEquals("3", order.state);

		Robolectric.buildActivity(PaidAlipay.class, alipay).setup();
		idleUntil(() -> pay.isFinishing());
		assertEquals("4", order.state);
		// The single payment to the foreman also sets the member at index 1 to state 4.
		assertEquals("4", order.members.get(1).state);
	}
}
