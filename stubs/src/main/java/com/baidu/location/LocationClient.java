/*
 * Stand-in for the Baidu location SDK's LocationClient. There is no positioning service here: the fix is the one a
 * test or setting gives, from setMockLocation or else the system properties "ework.lat" and "ework.lon" (a GPS
 * fix). With neither, the fix fails with TypeServerError. start() (when not started) and requestLocation() (when
 * started) each post one fix to the registered listeners on the main looper; a stopped client delivers nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	private static boolean mockSet;
	private static double mockLat;
	private static double mockLon;
	private static int mockType;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Test hook: later fixes are GPS fixes at this point. */
	public static void setMockLocation(double lat, double lon) {
		setMockLocation(lat, lon, BDLocation.TypeGpsLocation);
	}

	/** Test hook: later fixes have this point and result type (e.g. BDLocation.TypeNetWorkException). */
	public static void setMockLocation(double lat, double lon, int locType) {
		mockSet = true;
		mockLat = lat;
		mockLon = lon;
		mockType = locType;
	}

	/** Test hook: back to the system properties, or to failing fixes. */
	public static void clearMockLocation() {
		mockSet = false;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when a fix was requested, 1 when the client is not started (as the SDK does). */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postFix();
		return 0;
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation currentFix() {
		BDLocation location = new BDLocation();
		String lat = System.getProperty("ework.lat");
		String lon = System.getProperty("ework.lon");
		if (mockSet) {
			location.setLatitude(mockLat);
			location.setLongitude(mockLon);
			location.setLocType(mockType);
		} else if (lat != null && lon != null && lat.length() > 0 && lon.length() > 0) {
			location.setLatitude(Double.parseDouble(lat.trim()));
			location.setLongitude(Double.parseDouble(lon.trim()));
			location.setLocType(BDLocation.TypeGpsLocation);
		}
		return location;
	}
}
