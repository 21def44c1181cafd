/*
 * Carries a reply holding a list of HotSearch entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.HotSearch;

import java.util.List;

public class HotSearchResponse extends BaseResponse {
	public List<HotSearch> list;
}
