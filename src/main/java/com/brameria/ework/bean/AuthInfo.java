package com.brameria.ework.bean;

/**
 * 验证信息
 */
public class AuthInfo {

	/**
	 * token : 用户token<br/>
	 * timestamp : 请求时间戳<br/>
	 * userId : 当前用户ID<br/>
	 * lat : 纬度信息<br/>
	 * lon : 经度信息<br/>
	 * app_version : app版本<br/>
	 * os : 操作系统<br/>
	 * os_version : 操作系统版本<br/>
	 * imei : Android—imei识别码
	 */

	public String token;
	/**
	 * All fields are strings, including timestamp and coordinates.
	 */
	public String timestamp;
	public String userId;
	public String lat;
	public String lon;
	public String app_version;
	public String os;
	public String os_version;
	public String imei;
}
