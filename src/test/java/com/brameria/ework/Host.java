package com.brameria.ework;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brameria.ework.bean.home.LocationInfo;
import com.brameria.ework.db.DBManager;
import com.brameria.ework.server.BackendServer;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.utils.MD5Utils;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android and the device would do it: the backend stand-in on this machine,
 * the permissions the user granted, the main looper turning while requests run, and what the screen shows.
 * Tests extend it: each starts with a new backend (its reference data only) and the app just installed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	static {
		server();
	}

	@Before
	public void installed() {
		freshServer();
		grantPermissions();
		// a new process: the app's statics as they start (App.onCreate has just run)
		App.listener.deleteObservers();
		App.location = new LocationInfo();
		App.referee = null;
		App.telephone = "";
		App.password = "";
		App.isRefresh = true;
		DBManager.dbUtils = DbUtils.create(RuntimeEnvironment.getApplication(), "DB_EWORK");
		// what the SDKs keep on the device goes with the old install
		EMChatManager.getInstance().logout();
		JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
		LocationClient.clearMockLocation();
		GeoCoder.clearAddresses();
		PoiSearch.clearPlaces();
	}

	private static BackendServer server;

	/** The backend stand-in, started once, with ework.base_url pointing the app at it. */
	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				server = new BackendServer().start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("ework.base_url", server.baseUrl());
		}
		return server;
	}

	/** Lets answers still on their way land before the next test starts. */
	@After
	public void settle() {
		idleFor(300);
	}

	/** A new backend, holding its reference data only, on the same address. */
	public static synchronized BackendServer freshServer() {
		int port = Integer.parseInt(server().host().replaceAll(".*:", ""));
		server.stop();
		try {
			server = new BackendServer().start(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	/** The permissions a user grants at install. */
	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}

	/** A request to the backend as another device would send it; answers the JSON. */
	public static String post(String path, String userId, String info) {
		try {
			String query = "auth=" + URLEncoder.encode("{\"userId\":\"" + userId + "\"}", "UTF-8")
					+ (info == null ? "" : "&info=" + URLEncoder.encode(info, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path + "?" + query)
					.openConnection();
			connection.setRequestMethod("POST");
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a user at the backend as the app would (code by SMS); answers the user's id. */
	public static String signUp(String telephone, String password) {
		post("/user/sendCode.do", "", "{\"telephone\":\"" + telephone + "\"}");
		String code = server().get(UserApi.class).lastCode(telephone);
		post("/user/reg.do", "", "{\"telephone\":\"" + telephone + "\",\"code\":\"" + code + "\",\"password\":\""
				+ MD5Utils.getMD5(password) + "\"}");
		return server().get(UserApi.class).byPhone(telephone).id;
	}

	/** Logs in through the login screen, as the user does, and answers the user's id. */
	public static String logIn(String telephone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_telephone)).setText(telephone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_commit).performClick();
		idleUntil(() -> login.isFinishing());
		// the login lands on the main screen
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		return App.userInfo.id;
	}

	/** Turns the main looper until the condition holds (requests answer on other threads). */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		Exception last = null;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				last = e; // not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting", last);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Turns the main looper for a while, for answers nobody waits on. */
	public static void idleFor(long millis) {
		final long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Whether any receiver the app registered still listens for the broadcast. */
	public static boolean listening(Intent broadcast) {
		return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(broadcast);
	}

	/** Lets the screen draw its frames for a while, as the display does (animations move on draw). */
	public static void frames(Activity activity, long millis) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	/** The texts of the visible TextViews, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
