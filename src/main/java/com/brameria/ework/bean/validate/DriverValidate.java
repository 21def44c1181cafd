/*
 * Driver verification record extending BaseBean. It holds a state and a reason, a referee, the
 * vehicle type and length, a creation time, and string references to several images.
 */
package com.brameria.ework.bean.validate;

import com.brameria.ework.bean.BaseBean;

public class DriverValidate extends BaseBean{

	public String state;
	public String cardImage;
	public String employmentImage;
	public String cityImage;
	public String referee;
	public String vehicleType;
	public String photo;
	public String vehicleLength;
	public String reason;
	public String driverImage;
	public String drivingImage;
	public String createTime;
	public String transportImage;
}
