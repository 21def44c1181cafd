/*
 * Carries a reply holding a list of PublishBean entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.circle.PublishBean;

import java.util.List;

public class PublishResponse extends BaseResponse {
	public List<PublishBean> list;
}
