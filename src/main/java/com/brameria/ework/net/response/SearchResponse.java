/*
 * Carries a reply holding a list of SearchInfo entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.home.SearchInfo;

import java.util.List;

public class SearchResponse extends BaseResponse {
	public List<SearchInfo> list;
}
