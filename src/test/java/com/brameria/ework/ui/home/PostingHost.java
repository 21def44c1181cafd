package com.brameria.ework.ui.home;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.server.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The home area's part of the host: where the phone is, users with a profile, posts from other phones. */
public abstract class PostingHost extends Host {

	/** The phone is on 深南大道, Shenzhen. */
	protected static final double LAT = 22.54, LON = 114.05;
	protected static final String ADDRESS = "广东省深圳市福田区深南大道1号";

	/** The phone locates on 深南大道, whose address the geocoder knows. */
	protected static void atHome() {
		LocationClient.setMockLocation(LAT, LON);
		GeoCoder.putAddress(LAT, LON, ADDRESS, "深圳市", "深南大道");
	}

	/** What the map leaves in App.location once it has located the phone on 深南大道. */
	protected static void located() {
		App.location.lat = LAT;
		App.location.lon = LON;
		App.location.address = ADDRESS;
		App.location.city = "深圳市";
		App.location.street = "深南大道";
		App.location.isSuccess = true;
	}

	/** A registered user (password "pw" + phone) whose profile has these details. */
	protected static UserApi.User user(String phone, String realname, String sex, String star) {
		UserApi.User user = server().get(UserApi.class).find(signUp(phone, "pw" + phone));
		user.realname = realname;
		user.sex = sex;
		user.star = star;
		return user;
	}

	/** Staff verified the user's identity. */
	protected static void verify(UserApi.User user) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("state", "1");
		user.personValidate = form;
	}

	/** A hiring post sent from the employer's own phone, north of 深南大道 by dLat; answers its id. */
	protected static String hire(String userId, double dLat, String brief, String premoney) {
		return id(post("/work/saveRecruitInfor.do", userId, "{\"userId\":\"" + userId + "\",\"lat\":" + (LAT + dLat)
				+ ",\"lon\":" + LON + ",\"address\":\"深圳市福田区\",\"brief\":\"" + brief
				+ "\",\"useTime\":\"2030-01-01 08:00:00\",\"premoney\":\"" + premoney
				+ "\",\"peoplenum\":\"1\",\"paytype\":\"0\",\"content\":\"\",\"unit\":\"天\"}"));
	}

	/** A job seeker's post sent from his own phone, north of 深南大道 by dLat; answers its id. */
	protected static String seek(String userId, double dLat, String brief, String money) {
		return id(post("/work/saveFindWork.do", userId, "{\"userId\":\"" + userId + "\",\"lat\":" + (LAT + dLat)
				+ ",\"lon\":" + LON + ",\"address\":\"深圳市福田区\",\"brief\":\"" + brief
				+ "\",\"useTime\":\"2030-01-01 08:00:00\",\"useEndTime\":\"2030-01-02 08:00:00\",\"money\":\"" + money
				+ "\",\"content\":\"\",\"unit\":\"天\"}"));
	}

	private static String id(String json) {
		try {
			return new JSONObject(json).getString("id");
		} catch (JSONException e) {
			throw new IllegalStateException(json, e);
		}
	}
}
