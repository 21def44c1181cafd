/*
 * Location result extending BaseBean, with latitude and longitude as doubles, city, address and
 * street strings, and two flags.
 */
package com.brameria.ework.bean.home;

import com.brameria.ework.bean.BaseBean;

public class LocationInfo extends BaseBean{

	public double lat;
	public double lon;
	public String city;
	public String address;
	public String street;
	public boolean isSuccess;
	public boolean isUpdate;
	
}
