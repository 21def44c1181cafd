/*
 * Carries one order's details as strings together with an OrderInfo list.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.order.OrderInfo;

import java.util.List;

public class OrderResponse extends BaseResponse {
	public String groupNum;
	public String realname;
	public String content;
	/**
	 * Being an int, sum reads 0 when never assigned, while the String fields start as null.
	 */
	public int sum;
	public String comment1;
	public String comment2;
	public String comment3;
	public String lon;
	public String lat;
	public String id;
	public String createTime;
	public List<OrderInfo> list;
}
