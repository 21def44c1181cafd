package com.brameria.ework.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Orders made as the two sides' devices make them: a hiring post, bids on it, the bidders chosen. */
public abstract class OrderHost extends Host {

	/** A user registered on another device, with his real name. */
	public static String user(String phone, String realname) {
		String id = signUp(phone, "pw" + phone);
		server().get(UserApi.class).find(id).realname = realname;
		return id;
	}

	/** Logs in on this device as the user registered with user(phone, ...). */
	public static String as(String phone) {
		return logIn(phone, "pw" + phone);
	}

	public static WorkApi work() {
		return server().get(WorkApi.class);
	}

	/** The employer hires for peoplenum people (more than one: a team order), paying as payType; each worker bids 150. */
	public static WorkApi.Order hire(String employer, String peoplenum, String payType, String... workers) {
		String post = JsonParser.parseString(post("/work/saveRecruitInfor.do", employer, json("userId", employer,
				"lat", "39.9", "lon", "116.4", "address", "北京市朝阳区", "brief", "建筑-木工", "useTime",
				"2026-12-20 08:00:00", "premoney", "150", "peoplenum", peoplenum, "paytype", payType, "unit", "天")))
				.getAsJsonObject().get("id").getAsString();
		String chosen = "";
		for (String worker : workers) {
			post("/work/saveEmployPrice.do", worker, json("workemployId", post, "userId", worker, "money", "150", "lat",
					"39.91", "lon", "116.41"));
			chosen += worker + "~";
		}
		post("/work/saveEmployOrder.do", employer, json("workemployId", post, "userId", chosen));
		List<WorkApi.Order> orders = work().orders(employer);
		return orders.get(orders.size() - 1);
	}

	/** The employer moves the order through the states given, from his other device. */
	public static void move(WorkApi.Order order, String... states) {
		for (String state : states) {
			post("/work/updateOrderState.do", order.employerId, json("orderNum", order.orderNum, "state", state));
		}
	}

	/** The order's screen, type "0" (the employer's) or "1" (a worker's), once its order has loaded. */
	public static OrderDetailsActivity details(WorkApi.Order order, String type) {
		return screen(order, type).get();
	}

	/** The order's details screen, once the order has loaded, with its lifecycle at hand. */
	public static ActivityController<OrderDetailsActivity> screen(WorkApi.Order order, String type) {
		ActivityController<OrderDetailsActivity> screen = opened(order, type);
		idleUntil(() -> text(screen.get(), com.brameria.ework.R.id.order_number).endsWith(order.orderNum));
		return screen;
	}

	/** The order's details screen as it opens, not waiting for its order. */
	public static ActivityController<OrderDetailsActivity> opened(WorkApi.Order order, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("type", type)
				.putExtra("id", order.id).putExtra("lat", String.valueOf(order.lat))
				.putExtra("lon", String.valueOf(order.lon));
		return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String json(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return new Gson().toJson(map);
	}
}
