package com.brameria.ework.bean.message;

public class MessageBean {

	/**
	 * data : 成功
	 * content : 10
	 * code : 1
	 */
	public String content;
}
