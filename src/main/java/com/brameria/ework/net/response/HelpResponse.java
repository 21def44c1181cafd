/*
 * Carries a reply with HelpInfo entries plus one separate title and content text.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.HelpInfo;

import java.util.List;

public class HelpResponse extends BaseResponse {
	public List<HelpInfo> list;
	public String title;
	public String content;
}
