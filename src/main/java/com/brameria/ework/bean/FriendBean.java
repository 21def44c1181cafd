/*
 * Friend record that inherits message and error code from BaseBean.
 */
package com.brameria.ework.bean;

/**
 * 朋友实体
 * */
public class FriendBean extends BaseBean{

	public String id;//朋友id
	
	public String telephone;
	
	public String friendId;
	
	public String content;
	
	public String firstword;
}
