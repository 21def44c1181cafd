/*
 * Serializable record of a chat contact linked to an order: user and counterpart IDs plus order
 * details, all public strings except the int id, including coordinates and counts.
 */
package com.brameria.ework.bean;

import java.io.Serializable;

public class FriendDB implements Serializable {

	public int  id;
	public String userId; // 用户id;
	public String workUserId; // 聊天对象ID；
	public String realName; // 聊天对象名；
	public String pushcode;
	public String workemployId; // 工作id
	public String orderId;
	public String orderNumber; // 订单编号
	public String star;
	public String brief;
	public String content;
	public String peoplenum;
	public String premoney;
	public String paytype;
	public String receivingcount;
	public String lon;
	public String lat;
	public String address;
	public String useTime;
	public String endTime;
}
