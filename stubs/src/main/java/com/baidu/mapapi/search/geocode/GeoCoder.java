/*
 * Stand-in for the Baidu search SDK's GeoCoder. There is no geocoding service here: reverseGeoCode answers from the
 * addresses tests or settings registered with putAddress, taking the nearest one within 0.001 degrees (about
 * 100 m) of the point, and otherwise RESULT_NOT_FOUND with no address. The answer goes to the listener set at
 * that time, on the main looper; a destroyed coder answers nothing.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private static final double NEAR = 0.001;
	private static final List<Place> places = new ArrayList<Place>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private static class Place {
		double lat;
		double lon;
		String address;
		String city;
		String street;
	}

	private GeoCoder() {
	}

	/** Test hook: the address of a point; the latest registration wins among equally near ones. */
	public static void putAddress(double lat, double lon, String address, String city, String street) {
		Place place = new Place();
		place.lat = lat;
		place.lon = lon;
		place.address = address;
		place.city = city;
		place.street = street;
		synchronized (places) {
			places.add(0, place);
		}
	}

	/** Test hook: forget all registered addresses. */
	public static void clearAddresses() {
		synchronized (places) {
			places.clear();
		}
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = lookUp(option.location);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static ReverseGeoCodeResult lookUp(LatLng point) {
		Place best = null;
		double bestDistance = NEAR;
		synchronized (places) {
			for (Place place : places) {
				double distance = Math.max(Math.abs(place.lat - point.latitude), Math.abs(place.lon - point.longitude));
				if (distance <= bestDistance && (best == null || distance < bestDistance)) {
					best = place;
					bestDistance = distance;
				}
			}
		}
		if (best == null) {
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, point, null, null);
		}
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.street = best.street;
		detail.city = best.city;
		return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, best.address, detail);
	}
}
