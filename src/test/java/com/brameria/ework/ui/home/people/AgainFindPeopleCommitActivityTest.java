/*
 * Tests the screen that hires the same people again, opened from a finished order in the order
 * list. finishedOrder() makes a friend order, walks it through the worker's acceptance, states 1,
 * 3 and 4 and a rating, and checks it ends at 5. again() waits for that one order in
 * OrderActivity, clicks its again button and builds the screen from the started intent. The tests
 * check what the screen prefills and sends, and that nothing is submitted without a price or a
 * chosen person.
 */
package com.brameria.ework.ui.home.people;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.order.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgainFindPeopleCommitActivityTest extends Host {

	/**
	 * Set by finishedOrder, so each test calls that before reading it.
	 */
	private WorkApi work;

	/** A friend order from the employer to the worker, served, paid offline and rated: 已完成. */
	private void finishedOrder(String me, String worker) {
		work = server().get(WorkApi.class);
		post("/work/saveFriendEmpoy.do", me, "{\"userId\":\"" + me + "\",\"lat\":22.54,\"lon\":113.95,\"address\":"
				+ "\"深圳市南山区科技园\",\"brief\":\"家政-搬家\",\"useTime\":\"2030-01-02 08:00:00\",\"premoney\":\"250\","
				+ "\"peoplenum\":\"1\",\"paytype\":\"0\",\"content\":\"三楼搬到五楼\",\"unit\":\"天\",\"friendId\":\"" + worker + "\"}");
		// The employer's first order gives the order number that the acceptance and every state
		// change address.
		String orderNum = work.orders(me).get(0).orderNum;
		post("/work/updateEmployFriend.do", worker, "{\"userId\":\"" + worker + "\",\"orderNumber\":\"" + orderNum + "\"}");
		// The states go 1, 3, then 4; the assert expects the rating after them to leave the order
		// at state 5.
		for (String state : new String[] { "1", "3", "4" }) {
			post("/work/updateOrderState.do", me, "{\"orderNum\":\"" + orderNum + "\",\"state\":\"" + state + "\"}");
		}
		post("/evaluate/saveEvaluate.do", me, "{\"orderNum\":\"" + orderNum + "\",\"userId\":\"" + me + "\",\"evaluateId\":\""
				+ worker + "\",\"comment1\":\"5\",\"comment2\":\"5\",\"comment3\":\"5\",\"content\":\"好\"}");
		assertEquals("5", work.orders(me).get(0).state);
	}

	/** The order list's "again" on the finished order, and the screen it opens. */
	private AgainFindPeopleCommitActivity again() {
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lv_orderList);
		// The adapter may still be null while the orders load, hence the null check before
		// counting the single order.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// populateItems builds the row views, without which getChildAt(0) would find no row.
		shadowOf(list).populateItems();
		View button = list.getChildAt(0).findViewById(R.id.item_again);
		assertTrue(button.isShown());
		button.performClick();
		Intent intent = shadowOf(orders).getNextStartedActivity();
		return Robolectric.buildActivity(AgainFindPeopleCommitActivity.class, intent).setup().get();
	}

	@Test
	public void hiresTheSamePeopleAgainForAFinishedOrder() {
		String worker = signUp("13800090901", "pw0901");
		String me = signUp("13800090902", "pw0902");
		finishedOrder(me, worker);
		logIn("13800090902", "pw0902");
		AgainFindPeopleCommitActivity again = again();
		ListView people = (ListView) again.findViewById(R.id.id_again_findpeople_list);
		shadowOf(people).populateItems();
		// The worker's row is expected to show his phone number twice.
		assertEquals(Arrays.asList("我在 深圳市南山区科技园 找 家政-搬家 的人才", "13800090901 (13800090901)"), Arrays.asList(
				FindPeopleCommitActivityTest.text(again, R.id.id_again_findpeople_commit_info), texts(people).get(0)));
		assertTrue(((CheckBox) people.getChildAt(0).findViewById(R.id.id_again_findpeople_item_check)).isChecked());
		TextView money = (TextView) again.findViewById(R.id.id_again_commit_edit_money);
		// The old order's price of 250 is prefilled; the changed 280 is what must reach the new
		// invitation.
		assertEquals("250", money.getText().toString());
		money.setText("280");
		again.findViewById(R.id.id_again_commit_order).performClick();
		idleUntil(() -> again.isFinishing());

		Intent order = shadowOf(again).getNextStartedActivity();
		assertEquals(FindCommonOrderActivity.class.getName(), order.getComponent().getClassName());
		// The new order is the employer's second, after the finished one. The worker's first
		// invitation carries its order number, the new price and the old brief and content.
		WorkApi.Order made = work.orders(me).get(1);
		assertEquals(made.id, order.getStringExtra("id"));
		List<java.util.Map<String, Object>> offers = work.invitations(worker);
		assertEquals(Arrays.asList(made.orderNum, "280", "家政-搬家", "三楼搬到五楼"), Arrays.asList(
				offers.get(0).get("orderNumber"), offers.get(0).get("premoney"), offers.get(0).get("brief"),
				offers.get(0).get("content")));
	}

	@Test
	public void needsSomeoneChosenAndAPrice() {
		String worker = signUp("13800090903", "pw0903");
		String me = signUp("13800090904", "pw0904");
		finishedOrder(me, worker);
		logIn("13800090904", "pw0904");
		AgainFindPeopleCommitActivity again = again();
		((TextView) again.findViewById(R.id.id_again_commit_edit_money)).setText("");
		// With the worker still ticked, an empty price is refused.
		again.findViewById(R.id.id_again_commit_order).performClick();
		assertEquals("出价不能为空", ShadowToast.getTextOfLatestToast());
		ListView people = (ListView) again.findViewById(R.id.id_again_findpeople_list);
		shadowOf(people).populateItems();
		// Unticking the only worker while the price is still empty gives the choose-someone toast;
		// 300 ms later the server still holds only the finished order.
		people.getChildAt(0).findViewById(R.id.id_again_findpeople_item_check).performClick();
		again.findViewById(R.id.id_again_commit_order).performClick();
		assertEquals("请选择接单人员", ShadowToast.getTextOfLatestToast());
		idleFor(300);
		assertEquals(1, work.orders(me).size());
	}
}
