/*
 * Response payload carrying the system message list as public SystemDB records.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.SystemDB;

import java.util.List;

/**
 * 系统消息列表response
 *
 */
public class SystemResponse extends BaseResponse {
	
	public List<SystemDB> list;
}
