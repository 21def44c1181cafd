/*
 * These tests check that a located MainActivity starts AppOrderService, and that the service's
 * thread keeps writing the user's position into the fake server's user record. Later it writes the
 * centre of the dragged map instead. The setup order matters: seek creates an ongoing post before
 * login, so the map shows a ShowOrderMessageDialog reminder, and the mock location is set before
 * the activity is built. The finally block destroys the service and stops every
 * AppOrderService$MyThread so none outlives the test.
 */
package com.brameria.ework.service;

import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.dialog.ShowOrderMessageDialog;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.home.PostingHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppOrderServiceTest extends PostingHost {

	@Test
	public void theRunningAppReportsTheUsersPosition() throws Exception {
		String id = signUp("13800130001", "secret1");
		seek(id, 0, "建筑-木工", "200");// an ongoing post: the map reminds of it
		logIn("13800130001", "secret1");
		LocationClient.setMockLocation(31.2304, 121.4737);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> App.location.lat == 31.2304);
		// Robolectric only records the started intent, so the service is built from that intent
		// and started by hand.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppOrderService.class.getName(), start.getComponent().getClassName());
		ServiceController<AppOrderService> service = Robolectric.buildService(AppOrderService.class, start).create()
				.startCommand(0, 1);
		UserApi.User user = server().get(UserApi.class).find(id);
		try {
			// The exact double comparison passes once the server record holds the mocked
			// coordinates unchanged.
			idleUntil(() -> user.lat == 31.2304 && user.lon == 121.4737);
			// 稍后 on the reminder, then the map is dragged: the next heartbeat (10 s on) still reports
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowOrderMessageDialog);
			// Cancel dismisses the reminder before the map is moved.
			ShadowDialog.getLatestDialog().findViewById(R.id.id_show_order_dialog_cancel).performClick();
			((MapView) main.findViewById(R.id.map_mapview)).getMap()
					.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.24, 121.48)));
			idleFor(5000);
			idleUntil(() -> user.lat == 31.24 && user.lon == 121.48);
		} finally {
			service.destroy();
			// The test holds no reference to the thread, so it is found by class name among all
			// live threads. Interrupting and then joining lets it stop before the next test
			// starts.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getName().endsWith("AppOrderService$MyThread")) {
					thread.interrupt();
					thread.join();
				}
			}
		}
	}
}
