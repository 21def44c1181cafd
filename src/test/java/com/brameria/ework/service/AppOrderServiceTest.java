package com.brameria.ework.service;

import android.content.Intent;

import com.baidu.location.LocationClient;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppOrderServiceTest extends Host {

	@Test
	public void theRunningAppReportsTheUsersPosition() throws Exception {
		String id = signUp("13800130001", "secret1");
		logIn("13800130001", "secret1");
		LocationClient.setMockLocation(31.2304, 121.4737);
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> App.location.lat == 31.2304);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppOrderService.class.getName(), start.getComponent().getClassName());
		ServiceController<AppOrderService> service = Robolectric.buildService(AppOrderService.class, start).create()
				.startCommand(0, 1);
		UserApi.User user = server().get(UserApi.class).find(id);
		try {
			idleUntil(() -> user.lat == 31.2304 && user.lon == 121.4737);
		} finally {
			service.destroy();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getName().endsWith("AppOrderService$MyThread")) {
					thread.interrupt();
					thread.join();
				}
			}
			App.isRefresh = true;
		}
	}
}
