/*
 * Carries earner, a time range, a date range and an address with coordinates, all as strings.
 */
package com.brameria.ework.net.response;

public class SubResponse extends BaseResponse {
	public String earner;
	public String startTime;
	public String endTime;
	public String lat;
	public String lon;
	public String address;
	public String startDate;
	public String endDate;
}
