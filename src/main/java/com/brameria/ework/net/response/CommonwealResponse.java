/*
 * Carries a reply holding a list of Commonweal entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.purse.Commonweal;

import java.util.List;

public class CommonwealResponse extends BaseResponse {
	public List<Commonweal> list;
}
