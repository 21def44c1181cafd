/*
 * Serializable record of a price or quote entry in which every value is a string, including money,
 * coordinates and times, so any parsing is left to callers. The person fields hold a second money
 * value and a second pair of coordinates alongside lat and lon.
 */
package com.brameria.ework.bean.home;

import java.io.Serializable;

public class PriceInfo implements Serializable{

	public String id;
	public String money;//人力资源--所需支出
	public String brief;
	public String unit;
	public String compName;
	public String age;
	public String startTime;
	public String createTime;
	public String address;
	public String realname;
	public String nickname;
	public String bigphoto;
	public String photo;
	public String telephone;
	public String state;
	public String userId;
	public String lat;
	public String lon;
	public String endTime;
	public String content;
	public String workfindingId;
	
	/***抢单_人员_信息***/
	public String personMoney;
	public String personLat;// 纬度
	public String personLon;// 经度
	public String updateTime;
}
