package com.brameria.ework.receiver;

import android.content.Intent;

import com.brameria.ework.Host;
import com.brameria.ework.server.UserApi;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** The host's part for pushes: JPush's broadcasts. */
public abstract class PushHost extends Host {

	/** A push as the JPush SDK hands it to the app: a broadcast with the server's JSON. */
	public static void push(Map<String, ?> message) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, new Gson().toJson(message)));
		idleFor(100);
	}

	public static Map<String, Object> message(String pushcode, Object... keysAndValues) {
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("pushcode", pushcode);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			message.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return message;
	}

	/** A user whose identity staff verified, logged in on this device; answers the id. */
	public static String verifiedUser(String phone) {
		String id = signUp(phone, "pw" + phone);
		Map<String, String> form = new HashMap<String, String>();
		form.put("state", "1");
		server().get(UserApi.class).find(id).personValidate = form;
		return logIn(phone, "pw" + phone);
	}
}
