/*
 * Carries a reply holding a list of CircleType entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.circle.CircleType;

import java.util.List;

public class CircleTypeResponse extends BaseResponse {
	public List<CircleType> list;
}
