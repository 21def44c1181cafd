/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client gives one fix per start or
 * request whatever the options say.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType = "gcj02";

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
