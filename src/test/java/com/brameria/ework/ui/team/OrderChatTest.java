/*
 * Checks that the chat of an order is a group holding both employer and worker. The order is made
 * through the server's work endpoints, and the worker writes in the chat tab of
 * FindCommonOrderActivity. The same message must then appear when the chat is opened from
 * OrderDetailsActivity. Last, the group TeamApi stores is checked for its members, and the server
 * is asked for the employer's team list and for an unknown order.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.TeamApi;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.order.OrderDetailsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderChatTest extends Host {

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	@Test
	public void theOrderChatIsAGroupOfEmployerAndWorkerOnBothScreens() {
		String boss = signUp("13800140101", "secret1");
		String worker = signUp("13800140102", "secret2");
		// The employer posts a job; its id links the bid and the order below.
		String post = json(post("/work/saveRecruitInfor.do", boss, "{\"userId\":\"" + boss
				+ "\",\"lat\":\"22.5\",\"lon\":\"114.0\",\"address\":\"深圳市南山区\",\"brief\":\"建筑-泥瓦工\","
				+ "\"useTime\":\"2024-05-01 08:00\",\"premoney\":\"300\",\"peoplenum\":\"1\"}")).get("id").getAsString();
		// The worker bids 280 on that post.
		post("/work/saveEmployPrice.do", worker, "{\"userId\":\"" + worker + "\",\"workemployId\":\"" + post
				+ "\",\"money\":\"280\",\"lat\":\"22.51\",\"lon\":\"114.01\"}");
		JsonObject order = json(post("/work/saveEmployOrder.do", boss, "{\"userId\":\"" + worker + "~\","
				+ "\"workemployId\":\"" + post + "\"}"));
		logIn("13800140102", "secret2");
		// Both screens get the same extras: the order type, its id and the order's coordinates.
		Intent chosen = new Intent().putExtra("type", "1").putExtra("id", order.get("id").getAsString())
				.putExtra("lat", order.get("lat").getAsString()).putExtra("lon", order.get("lon").getAsString());

		FindCommonOrderActivity tabs = Robolectric.buildActivity(FindCommonOrderActivity.class,
				new Intent(chosen)).setup().get();
		TextView number = (TextView) tabs.findViewById(R.id.order_number);
		// The number text only starts this way once the order has loaded.
		idleUntil(() -> number.getText().toString().startsWith("订单编号：2"));
		tabs.findViewById(R.id.order_char).performClick();
		// The chat list exists only after the chat tab has been shown.
		idleUntil(() -> tabs.findViewById(R.id.message_chat_listview) != null);
		((EditText) tabs.findViewById(R.id.input_sms)).setText("我八点到");
		tabs.findViewById(R.id.send_sms).performClick();
		ListView tabList = (ListView) tabs.findViewById(R.id.message_chat_listview);
		idleUntil(() -> tabList.getChildCount() == 1);

		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, chosen).setup().get();
		TextView detailsNumber = (TextView) details.findViewById(R.id.order_number);
		// Both screens show the same order number.
		idleUntil(() -> detailsNumber.getText().equals(number.getText()));
		while (shadowOf(details).getNextStartedActivity() != null) {
			// screens started before (login's MainActivity)
		}
		details.findViewById(R.id.btn_headview_right).performClick();
		details.findViewById(R.id.tv_chat).performClick();
		// The chat is not started at once on the tap, so the test waits for its intent.
		idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent intent = shadowOf(details).getNextStartedActivity();
		TeamChatActivity chat = Robolectric.buildActivity(TeamChatActivity.class, intent).setup().get();
		assertEquals("群组聊天", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
		idleUntil(() -> list.getChildCount() == 1);
		// The message sent from the tab is here, so both screens open the same group.
		assertEquals(Arrays.asList("我八点到"), texts(list.getChildAt(0)));

		TeamApi.Team group = server().get(TeamApi.class).find(intent.getStringExtra("groupnum"));
		// The employer is listed first, then the worker.
		assertEquals(Arrays.asList(boss, worker), group.members);
		// An order group is not counted among the employer's own teams.
		assertTrue(json(post("/team/teamList.do", boss, "{\"userId\":\"" + boss + "\"}"))
				.getAsJsonArray("owerList").size() == 0);
		// Order number 1 matches no order.
		assertEquals("订单不存在", json(post("/work/selectOrderGroup.do", worker, "{\"orderNum\":\"1\"}"))
				.get("msg").getAsString());
	}
}
