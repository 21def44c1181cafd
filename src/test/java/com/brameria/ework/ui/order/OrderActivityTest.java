/*
 * Tests the order list. Tab 0 holds the orders the user hired for, tab 1 the jobs the user works
 * on, and OrderSelectActivity narrows the hiring list by state and use type. filter() drives that
 * screen and brings the list back through a pause and resume. rows() finds the list inside a tab
 * page, and shows() checks that exactly one given order is listed.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderActivityTest extends OrderHost {

	@Test
	public void listsMyHiringAndMyJobOrdersInTwoTabs() {
		String me = user("13801110101", "王经理");
		String worker = user("13801110102", "李木工");
		String boss = user("13801110103", "张老板");
		// The same user is the employer of one order and the hired worker of another, so each tab
		// has one order.
		WorkApi.Order hiring = hire(me, "1", "0", worker);
		WorkApi.Order job = hire(boss, "1", "0", me);
		move(job, "1");
		as("13801110101");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		View window = orders.getWindow().getDecorView();
		idleUntil(() -> texts(window).contains("订单编号：" + hiring.orderNum));
		assertTrue(texts(window).contains("接单人员：李木工"));
		assertTrue(texts(window).contains("订单状态：派单成功"));

		orders.findViewById(R.id.order_findwork).performClick();
		idleUntil(() -> texts(window).contains("订单编号：" + job.orderNum));
		List<String> shown = texts(window);
		assertTrue(shown.contains("雇主信息：张老板"));
		assertTrue(shown.contains("订单状态：正在服务中"));
		// The jobs tab lists only the job, never the hiring order.
		assertFalse(shown.contains("订单编号：" + hiring.orderNum));
		rows(orders, 1).getChildAt(0).performClick();
		Intent opened = shadowOf(orders).getNextStartedActivity();
		// Opening a job row passes type 1, the worker's view, and the order id to the details
		// screen.
		assertEquals("1", opened.getStringExtra("type"));
		assertEquals(job.id, opened.getStringExtra("id"));
	}

	@Test
	public void filtersByStateAndUseType() {
		String me = user("13801110111", "王经理");
		String worker = user("13801110112", "李木工");
		WorkApi.Order waiting = hire(me, "1", "0", worker);
		WorkApi.Order team = hire(me, "2", "0", worker);
		move(hire(me, "1", "0", worker), "1");
		as("13801110111");
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
		// Waits for all three hiring orders before filtering, so later counts reflect the filter
		// and not a load still in progress.
		idleUntil(() -> rows(controller.get(), 0).getCount() == 3);

		// State option 0 with use type 2 leaves only the order hired with use type 2.
		filter(controller, R.id.layout_state0, R.id.layout_userType_2);
		idleUntil(() -> shows(controller.get(), team));

		filter(controller, R.id.layout_state0, R.id.layout_userType_1);
		idleUntil(() -> shows(controller.get(), waiting));

		// No order here is in the state chosen by this option, so the list becomes empty.
		filter(controller, R.id.layout_state5);
		idleUntil(() -> rows(controller.get(), 0).getCount() == 0);
	}

	@Test
	public void aStateTappedTwiceFiltersNothing() {
		String me = user("13801110121", "王经理");
		String worker = user("13801110122", "李木工");
		hire(me, "1", "0", worker);
		WorkApi.Order inService = hire(me, "1", "0", worker);
		move(inService, "1");
		as("13801110121");
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
		idleUntil(() -> rows(controller.get(), 0).getCount() == 2);
		filter(controller, R.id.layout_state1);
		idleUntil(() -> shows(controller.get(), inService));

		// Tapping the same state twice clears it, so both orders are listed again.
		filter(controller, R.id.layout_state1, R.id.layout_state1);
		idleUntil(() -> rows(controller.get(), 0).getCount() == 2);
	}

	/** Picks the options on the filter screen, submits, and comes back to the list. */
	private static void filter(ActivityController<OrderActivity> controller, int... options) {
		controller.get().findViewById(R.id.titlebar_right).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		OrderSelectActivity select = Robolectric.buildActivity(OrderSelectActivity.class, intent).setup().get();
		for (int option : options) {
			select.findViewById(option).performClick();
		}
		// The list is paused while the filter screen submits, then resumed 1.1 s later, as
		// returning to it would do. The callers' waits then look for the filtered rows.
		controller.pause();
		select.findViewById(R.id.tv_submit).performClick();
		assertTrue(select.isFinishing());
		idleFor(1100);
		controller.resume();
	}

	/** Whether the hiring tab shows this order only. */
	private static boolean shows(OrderActivity orders, WorkApi.Order order) {
		ListView list = rows(orders, 0);
		// getCount is the number of adapter items and getChildCount the number of laid-out rows.
		// Both must be 1, so the filtered data has also been drawn.
		return list.getCount() == 1 && list.getChildCount() == 1
				&& texts(list).contains("订单编号：" + order.orderNum);
	}

	/** The list of tab 0 (hiring) or 1 (jobs). */
	private static ListView rows(OrderActivity orders, int tab) {
		// Each tab is a child page of the order list layout at the tab's index, holding its own
		// lv_orderList.
		View page = ((android.view.ViewGroup) orders.findViewById(R.id.layout_order_list)).getChildAt(tab);
		return (ListView) page.findViewById(R.id.lv_orderList);
	}
}
