/*
 * Carries a PriceInfo list together with a string id and dvalue.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.home.PriceInfo;

import java.util.List;

public class PriceResponse extends BaseResponse {
	public List<PriceInfo> list;
	public String id;
	public String dvalue;
}
