/*
 * Serializable data holder for one in-progress order or work order, filled and read through plain
 * getters and setters with no checks. Every field is a String, the coordinates included. Being
 * Serializable lets the whole object travel inside an Intent or Bundle.
 */
package com.brameria.ework.bean.order;

import java.io.Serializable;

/**
 * 进行中的订单或工单，num为空表示订单
 */
public class OrderIngInfo implements Serializable {

	private String id;
	private String address;
	private String brief;
	private String createTime;
	/**
	 * Coordinates are stored as text, so any numeric use needs parsing, and parsing fails on an
	 * empty or non-numeric value.
	 */
	private String lat;
	private String lon;
	private String num;
	private String orderNum;
	private String state;
	private String type;
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
