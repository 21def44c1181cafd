/*
 * Carries a reply holding a list of FriendBean entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.FriendBean;

import java.util.List;

public class FriendResponse extends BaseResponse {
	public List<FriendBean> list;
}
