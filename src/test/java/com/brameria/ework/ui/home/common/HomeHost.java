package com.brameria.ework.ui.home.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.receiver.MyReceiver;
import com.brameria.ework.server.UserApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home area's part of the host: verified users at one place, posts and bids from other phones, pushes. */
public abstract class HomeHost extends Host {

	/** Where the map located everyone (posts are shown within a radius). */
	public static final String AT = "\"lat\":22.54,\"lon\":114.06,\"address\":\"深圳市南山区科技园\"";

	/** A user with a real name whose identity staff verified (the app passes pushes on only to verified users). */
	public static String user(String phone, String name) {
		String id = signUp(phone, "pw" + phone);
		UserApi.User u = server().get(UserApi.class).find(id);
		u.realname = name;
		u.personValidate = new HashMap<String, String>();
		u.personValidate.put("state", "1");
		return id;
	}

	/** Logs the user in on this phone, in the given mode, located where the map put him. */
	public static String here(String phone, boolean isWork) {
		logIn(phone, "pw" + phone);
		App.location.lat = 22.54;
		App.location.lon = 114.06;
		App.location.address = "深圳市南山区科技园";
		App.isWork = isWork;
		return App.userInfo.id;
	}

	/** A hiring post sent from the employer's phone: its answer (id, number, dvalue). */
	public static JsonObject hire(String userId, String brief, String peoplenum, String paytype) {
		return json(post("/work/saveRecruitInfor.do", userId, "{\"userId\":\"" + userId + "\"," + AT + ",\"brief\":\""
				+ brief + "\",\"useTime\":\"2030-05-01 08:00:00\",\"premoney\":\"300\",\"peoplenum\":\"" + peoplenum
				+ "\",\"paytype\":\"" + paytype + "\",\"content\":\"砌墙\",\"unit\":\"天\"}"));
	}

	/** A job seeker's post sent from his phone: its answer (id, number, dvalue). */
	public static JsonObject seek(String userId, String brief) {
		return json(post("/work/saveFindWork.do", userId, "{\"userId\":\"" + userId + "\"," + AT + ",\"brief\":\""
				+ brief + "\",\"useTime\":\"2030-05-01 08:00:00\",\"money\":\"250\",\"content\":\"会贴砖\",\"unit\":\"天\"}"));
	}

	/** A bid from another phone: on a hiring post (key workemployId) or a job seeker's post (workfindingId). */
	public static String bid(String key, String postId, String userId, String money) {
		String path = "workemployId".equals(key) ? "/work/saveEmployPrice.do" : "/work/saveFindingPrice.do";
		return json(post(path, userId, "{\"userId\":\"" + userId + "\",\"money\":\"" + money + "\"," + AT + ",\"unit\":\"天\",\""
				+ key + "\":\"" + postId + "\"}")).get("id").getAsString();
	}

	/** The server's push reaching this phone, as the JPush SDK hands it to the app. */
	public static void push(String json) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json);
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
	}

	public static JsonObject json(String answer) {
		return JsonParser.parseString(answer).getAsJsonObject();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The visible texts of a list's rows, as the adapter draws them. */
	public static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Taps a list's row. */
	public static void tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/**
	 * On a fast screen showing its first find: the record screen opens while the next find is on its way. The
	 * find that lands meanwhile is neither spoken nor counted down; back on the screen, a find shows again.
	 */
	public static void nextFindBehindTheRecordScreen(ActivityController<? extends Activity> controller, int recordButton) {
		Activity fast = controller.get();
		String countdown = text(fast, com.brameria.ework.R.id.details_time);
		int spoken = ShadowLog.getLogsForTag("BaseFastActivity").size();
		fast.findViewById(com.brameria.ework.R.id.details_next).performClick();
		fast.findViewById(recordButton).performClick();
		controller.pause();
		idleFor(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(spoken, ShadowLog.getLogsForTag("BaseFastActivity").size());
		assertEquals(countdown, text(fast, com.brameria.ework.R.id.details_time));
		controller.resume();
		idleUntil(() -> fast.findViewById(com.brameria.ework.R.id.details_page).isShown());
	}
}
