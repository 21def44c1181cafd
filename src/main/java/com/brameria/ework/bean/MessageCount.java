package com.brameria.ework.bean;

public class MessageCount {

	/**
	 * Counts are longs and default to 0 when absent.
	 */
	public long systemCount;//系统消息
	public long teamCount;//团队消息
	public long friendCount;//朋友消息
	public long subCount;//商品消息
	public long orderCount;//订单
}
