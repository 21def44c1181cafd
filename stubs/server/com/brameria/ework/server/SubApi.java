package com.brameria.ework.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: work-order subscriptions and the cities they are offered in.
 * A user has one subscription (dates, times of day, trade, place); saving again replaces it.
 * Times are kept as "HH:mm:ss", dates as "yyyy-MM-dd".
 */
public class SubApi {

	public static class Subscription {
		public String userId, startDate, endDate, startTime, endTime, earner, lat, lon, address;
	}

	private final BackendServer server;
	private final List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
	private final Map<String, Subscription> subscriptions = new HashMap<String, Subscription>();

	SubApi(BackendServer server) {
		this.server = server;
		// SelectCityActivity
		server.on("/subscription/selectCity.do", call -> cities());
		// SubscriptionActivity
		server.on("/subscription/selectSubscription.do", call -> answer(call.need("userId")));
		server.on("/subscription/saveSubscription.do", this::save);
		// The cities a new server offers, the hot ones first.
		for (String city : new String[] { "北京市", "上海市", "广州市", "深圳市", "成都市", "杭州市", "南京市", "武汉市" }) {
			addCity(city, city.matches("北京市|上海市|广州市|深圳市"));
		}
	}

	// ---- for code in the same JVM (tests) ----

	/** A city the list offers; a hot one also shows among the hot cities. */
	public synchronized void addCity(String name, boolean hot) {
		Map<String, Object> city = new LinkedHashMap<String, Object>();
		city.put("id", cities.size() + 1);
		city.put("cityName", name);
		city.put("hot", hot ? "1" : "0");
		cities.add(city);
	}

	/** The user's subscription, or null. */
	public synchronized Subscription subscription(String userId) {
		return subscriptions.get(userId);
	}

	// ---- endpoints ----

	private synchronized Object cities() {
		Map<String, Object> answer = new HashMap<String, Object>();
		answer.put("list", new ArrayList<Map<String, Object>>(cities));
		return answer;
	}

	private synchronized Object answer(String userId) {
		Subscription s = subscriptions.get(userId);
		if (s == null) {
			throw new BackendServer.Refusal("暂无订阅信息");
		}
		return s;
	}

	private synchronized Object save(BackendServer.Call call) {
		Subscription s = new Subscription();
		s.userId = call.need("userId");
		if (server.get(UserApi.class).find(s.userId) == null) {
			throw new BackendServer.Refusal("用户不存在");
		}
		s.startDate = call.need("startDate");
		s.endDate = call.need("endDate");
		s.startTime = seconds(call.need("startTime"));
		s.endTime = seconds(call.need("endTime"));
		s.earner = call.need("earner");
		s.lat = call.need("lat");
		s.lon = call.need("lon");
		s.address = call.need("address");
		if (s.startDate.compareTo(s.endDate) > 0) {
			throw new BackendServer.Refusal("开始日期不能晚于结束日期");
		}
		if (s.startTime.compareTo(s.endTime) >= 0) {
			throw new BackendServer.Refusal("开始时间必须早于结束时间");
		}
		subscriptions.put(s.userId, s);
		return null;
	}

	/** "08:30" or "08:30:00" as "08:30:00". */
	private static String seconds(String time) {
		return time.length() == 5 ? time + ":00" : time;
	}
}
