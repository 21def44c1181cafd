/*
 * Carries a reply holding a list of ImageBean entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.circle.ImageBean;

import java.util.List;

public class PhotoResponse extends BaseResponse {
	public List<ImageBean> list;
}
