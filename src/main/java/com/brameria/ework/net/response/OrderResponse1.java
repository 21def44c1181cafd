/*
 * Carries a reply with only an OrderInfo list beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.order.OrderInfo;

import java.util.List;

public class OrderResponse1 extends BaseResponse {
	public List<OrderInfo> list;
}
