/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point, or an error with no
 * address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String street;
		public String city;
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, AddressComponent addressDetail) {
		this.error = error;
		this.location = location;
		this.address = address;
		this.addressDetail = addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	/** Null when no address was found. */
	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
