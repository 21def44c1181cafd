/*
 * Tests the message centre and its per-category lists. Messages arrive through PushHost's
 * push(message(...)). The tests then read DBManager's unread counts and the row texts and text
 * colours of each list. A row's read or cleared state is checked by repopulating the ListView
 * after a tap, since the rows are rebuilt from the adapter. list() and color() are package-level
 * so FriendMessageActivityTest can reuse them.
 */
package com.brameria.ework.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.db.DBManager;
import com.brameria.ework.receiver.PushHost;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;
import com.brameria.ework.ui.home.work.FindWorkDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends PushHost {

	/**
	 * populateItems makes the shadowed ListView create a child view for each adapter item, so
	 * getChildAt(row) returns a row. Call it again after the data changes to see the new rows.
	 */
	static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Returns the colour as an ARGB int. Tests compare it with values such as 0xFFF39800, used for
	 * unread rows.
	 */
	static int color(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void eachCategoryShowsItsUnreadCountAndOpensItsList() {
		verifiedUser("13801300101");
		push(message("push_system", "pushmessage", "通知", "pushtime", "2016-05-01 10:00"));
		push(message("push_friend", "realName", "李四", "star", "5"));
		push(message("push_friend", "realName", "王五", "star", "3"));
		// Ten order notices are enough to go past the unread badge's limit.
		for (int i = 0; i < 10; i++) {
			push(message("push_state", "type", "1", "state", "2", "orderNum", "N" + i, "createTime", "2016-05-01"));
		}
		MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView rows = list(centre, R.id.message_list);
		// Rows come in a fixed order: system, subscription, team, order, friend. A category with
		// no unread message shows only its title.
		assertEquals(Arrays.asList("系统消息", "1"), texts(rows.getChildAt(0)));
		assertEquals(Collections.singletonList("订阅消息"), texts(rows.getChildAt(1)));
		assertEquals(Collections.singletonList("团队消息"), texts(rows.getChildAt(2)));
		// Ten unread order notices are shown as 9+, not as 10.
		assertEquals(Arrays.asList("订单消息", "9+"), texts(rows.getChildAt(3)));
		assertEquals(Arrays.asList("熟人消息", "2"), texts(rows.getChildAt(4)));
		Class<?>[] opens = { SystemListActivity.class, SubscriptionListActivity.class, NoticeGroupActivity.class,
				OrderMessageActivity.class, FriendListActivity.class };
		// Each tap consumes its started intent, so the loop checks the screens one by one against
		// opens.
		for (int i = 0; i < opens.length; i++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			assertEquals(opens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void systemNoticesAreMarkedReadWhenTappedAndCleared() {
		verifiedUser("13801300102");
		push(message("push_system", "pushmessage", "系统升级", "pushtime", "2016-05-01 10:00"));
		push(message("push_system", "pushmessage", "新功能上线", "pushtime", "2016-05-02 09:00"));
		SystemListActivity notices = Robolectric.buildActivity(SystemListActivity.class).setup().get();
		ListView rows = list(notices, R.id.message_list);
		// The newest notice is listed first: the 05-02 item above the 05-01 item.
		assertEquals(Arrays.asList("新功能上线", "2016-05-02 09:00"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("系统升级", "2016-05-01 10:00"), texts(rows.getChildAt(1)));
		assertEquals(0xFFF39800, color(rows, 0, R.id.item_content));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		shadowOf(rows).populateItems();
		// Tapping a notice changes its text from 0xFFF39800 to 0xFF333333 and lowers the unread
		// system count from 2 to 1.
		assertEquals(0xFF333333, color(rows, 0, R.id.item_content));
		assertEquals(1, DBManager.getMessageCount().systemCount);

		// The title-bar button deletes every notice. Afterwards the list is empty, the button is
		// hidden and the count is 0.
		notices.findViewById(R.id.titlebar_right).performClick();
		shadowOf(rows).populateItems();
		assertEquals(0, rows.getChildCount());
		assertFalse(notices.findViewById(R.id.titlebar_right).isShown());
		assertEquals(0, DBManager.getMessageCount().systemCount);
	}

	@Test
	public void aSubscriptionMatchOpensAsAJobPostAfterSwitchingToFindingWork() {
		String poster = signUp("13801300103", "pw");
		server().get(UserApi.class).find(poster).realname = "张老板";
		// A real job post on the server gives the subscription push genuine ids and fields to
		// carry.
		post("/work/saveRecruitInfor.do", poster, "{\"userId\":\"" + poster + "\",\"lat\":\"30.5\",\"lon\":\"114.3\","
				+ "\"address\":\"武汉光谷\",\"brief\":\"建筑-木工\",\"useTime\":\"2030-05-02 08:00:00\","
				+ "\"premoney\":\"200\",\"peoplenum\":\"1\",\"paytype\":\"0\",\"content\":\"包午饭\"}");
		WorkApi.Post job = server().get(WorkApi.class).posts(poster).get(0);
		verifiedUser("13801300104");
		push(message("push_subscription", "realName", "张老板", "star", "4", "receivingcount", "8", "brief", job.brief,
				"premoney", job.premoney, "address", job.address, "length", "1.2", "useTime", job.useTime, "paytype",
				job.paytype, "peoplenum", job.peoplenum, "content", job.content, "lat", "30.5", "lon", "114.3",
				"workUserId", poster, "workemployId", job.id));
		// With isWork false, tapping a match first shows a dialog. Confirming it sets isWork to
		// true and then opens the job's details.
		App.isWork = false;

		SubscriptionListActivity matches = Robolectric.buildActivity(SubscriptionListActivity.class).setup().get();
		ListView rows = list(matches, R.id.message_list);
		// The pushed length 1.2 is shown as 距离1.2km.
		assertEquals(Arrays.asList("张老板", "200元/天", "建筑-木工", "武汉光谷", "距离1.2km"), texts(rows.getChildAt(0)));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
		assertTrue(App.isWork);
		Intent intent = shadowOf(matches).getNextStartedActivity();
		FindWorkDetailsActivity details = Robolectric.buildActivity(FindWorkDetailsActivity.class, intent).setup().get();
		assertEquals("张老板", ((TextView) details.findViewById(R.id.details_realname)).getText().toString());
		assertEquals("包午饭", ((TextView) details.findViewById(R.id.details_content)).getText().toString());
		details.findViewById(R.id.details_commit).performClick();
		Intent bid = shadowOf(details).getNextStartedActivity();
		assertEquals(FindCommonPriceActivity.class.getName(), bid.getComponent().getClassName());
		// Bidding from the details screen passes the job's id on as workemployId.
		assertEquals(job.id, bid.getStringExtra("workemployId"));
		// Opening a match clears the unread subscription count.
		assertEquals(0, DBManager.getMessageCount().subCount);

		matches.findViewById(R.id.titlebar_right).performClick();
		shadowOf(rows).populateItems();
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void orderNoticesAreMarkedReadAndTheUnstartedOrderListWorks() {
		verifiedUser("13801300105");
		push(message("push_state", "type", "0", "state", "1", "orderNum", "201605010001", "createTime",
				"2016-05-01 10:00:00"));
		push(message("push_state", "type", "1", "state", "4", "orderNum", "201605010002", "createTime",
				"2016-05-01 11:00:00"));
		OrderMessageActivity orders = Robolectric.buildActivity(OrderMessageActivity.class).setup().get();
		ListView rows = list(orders, R.id.lv_orderMessage);
		// The later notice (11:00) is first, and its type and state give the payment text.
		assertTrue(texts(rows.getChildAt(0)).containsAll(
				Arrays.asList("您的订单成功支付", "订单号：201605010002", "2016-05-01 11:00:00")));
		assertTrue(texts(rows.getChildAt(1)).contains("您的订单已经开始服务了"));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		shadowOf(rows).populateItems();
		// Tapping the older row turns its name 0xFF575757. The other row stays orange, and one
		// unread order notice remains.
		assertEquals(0xFF575757, color(rows, 1, R.id.tv_orderMessageName));
		assertEquals(0xFFF39800, color(rows, 0, R.id.tv_orderMessageName));
		assertEquals(1, DBManager.getMessageCount().orderCount);

		// OrderListActivity opens with the order-message title and an empty list, and its back
		// button closes it.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		assertEquals("订单消息", ((TextView) list.findViewById(R.id.titlebar_name)).getText().toString());
		assertEquals(0, list(list, R.id.message_list).getChildCount());
		list.findViewById(R.id.titlebar_leftBtn).performClick();
		assertTrue(list.isFinishing());
	}
}
