/*
 * Plain record of one system message, with public fields and an int id.
 */
package com.brameria.ework.bean;

public class SystemDB extends BaseBean {

	public int  id;
	public String  messageId;
	public String  userId;// 人员Id
	public String  content;// 内容
	public String  sendtime;// 发送时间
	public String status;// 状态
}
