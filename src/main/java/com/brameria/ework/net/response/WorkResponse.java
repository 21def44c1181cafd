/*
 * Carries a reply holding a list of WorkInfo entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.home.WorkInfo;

import java.util.List;

public class WorkResponse extends BaseResponse {
	public List<WorkInfo> list;
}
