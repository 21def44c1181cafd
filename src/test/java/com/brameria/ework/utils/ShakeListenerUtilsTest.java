/*
 * Drives the shake feature end to end under Robolectric: each test builds MainActivity with an
 * accelerometer added to its shadow SensorManager, sends accelerometer events straight to the
 * registered listeners and checks which dialog and activity follow. The static lastUpdate of
 * ShakeListenerUtils is reset before each test so that a shake from an earlier test does not carry
 * over. The first test covers a user whose personValidate state is "1"; the second covers a user
 * without it, then a logged-out user.
 */
package com.brameria.ework.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.home.common.FindCommonListActivity;
import com.brameria.ework.ui.login.LoginActivity;
import com.brameria.ework.ui.validate.ValidateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShakeListenerUtilsTest extends Host {

	/**
	 * The same sensor is registered with the SensorManager and set on every built event.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** A new process: no shake yet. */
	@Before
	public void noShakeYet() throws ReflectiveOperationException {
		// lastUpdate is static, so it keeps its value between tests in one JVM; setting it to 0 by
		// reflection puts each test in the state of a new process.
		Field last = ShakeListenerUtils.class.getDeclaredField("lastUpdate");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	private SensorEvent moved(float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z })
				.setTimestamp(System.nanoTime()).build();
	}

	/** The home screen on a phone with an accelerometer. */
	private MainActivity home(SensorManager[] sensors) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		// The array works as an out-parameter, because home returns the activity but the tests
		// also need its SensorManager.
		sensors[0] = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added after create, once the activity's SensorManager exists, and
		// before start and resume.
		shadowOf(sensors[0]).addSensor(accelerometer);
		return controller.start().postCreate(null).resume().visible().get();
	}

	@Test
	public void aShakeFindsWorkNearbyForAVerifiedJobSeeker() {
		String id = signUp("13800091101", "pw1101");
		Map<String, String> verified = new HashMap<String, String>();
		verified.put("state", "1");
		// Gives the new user's server record personValidate state "1" before logging in; the
		// second test skips this step and ends in ValidateActivity instead.
		server().get(UserApi.class).find(id).personValidate = verified;
		logIn("13800091101", "pw1101");
		App.isWork = true;
		SensorManager[] sensors = new SensorManager[1];
		MainActivity main = home(sensors);
		idleFor(300);
		// Drops activities started while the home screen came up, so the assertions below see only
		// what the shake starts.
		shadowOf(main).clearNextStartedActivities();

		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(sensors[0]).sendSensorEventToListeners(moved(3f, 4f, 9.8f));
		// The test expects this first reading to open no dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
		shadowOf(sensors[0]).sendSensorEventToListeners(moved(19f, 3f, 9.8f));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading != before && loading instanceof LoadingDialog && loading.isShowing());
		assertEquals(400, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The list activity starts only after the loading step, so the test idles until it
		// appears.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(FindCommonListActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(list.getBooleanExtra("shake", false));
		assertTrue(!loading.isShowing());

		// A second strong shake right after one that was handled; the test expects it to start
		// nothing, even after 2.5 seconds.
		shadowOf(sensors[0]).sendSensorEventToListeners(moved(-20f, 0f, 9.8f));
		idleFor(2500);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutVerificationItAsksForItAndLoggedOutItAsksToLogIn() throws ReflectiveOperationException {
		signUp("13800091102", "pw1102");
		logIn("13800091102", "pw1102");
		App.isWork = false;
		SensorManager[] sensors = new SensorManager[1];
		MainActivity main = home(sensors);
		idleFor(300);
		shadowOf(main).clearNextStartedActivities();
		shadowOf(sensors[0]).sendSensorEventToListeners(moved(0f, 0f, 26f));
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(ValidateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		App.userInfo = null;
		// The shake above set lastUpdate again, so it is reset before calling onSensorChanged
		// directly.
		noShakeYet();
		new ShakeListenerUtils(main, "MapFragment").onSensorChanged(moved(0f, -17f, 9.8f));
		// No idling comes before this check, so the test expects the logged-out path to start
		// LoginActivity at once.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
