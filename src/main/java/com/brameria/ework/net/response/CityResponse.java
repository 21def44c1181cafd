/*
 * Carries a reply holding a list of CityInfo entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.CityInfo;

import java.util.List;

public class CityResponse extends BaseResponse {
	public List<CityInfo> list;
}
