/*
 * Holds one pushed record with order identifiers, pay and content fields, a location and a set of
 * profile strings. It is Serializable so it can pass through Java serialization. Many fields carry
 * the xUtils Transient annotation.
 */
package com.brameria.ework.net.response;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

public class PushResponse extends BaseResponse implements Serializable{
	public String id;
	public String orderId;
	public String orderNumber;
	public String realName;
	/**
	 * The xUtils Transient annotation keeps a field out of that library's database column mapping.
	 * It is not the Java transient keyword, so these fields are still written during Java
	 * serialization.
	 */
	@Transient
	public String type;
	public String endTime;
	public String receivingcount;
	public String premoney;
	public String paytype;
	public String brief;
	public String userId;
	public String address;
	/**
	 * store is an int, so it reads 0 when unset.
	 */
	public int store;
	public String star;
	public String length;
	public String unit;
	public String lon;
	public String lat;
	public String content;
	public String peoplenum;
	
	@Transient
	public String age;
	@Transient
	public String status;
	@Transient
	public String nickname;
	@Transient
	public String bigphoto;
	@Transient
	public String hobby;
	@Transient
	public String photo;
	@Transient
	public String realname;
	@Transient
	public String sex;
	@Transient
	public String telephone;
	@Transient
	public String money;
	@Transient
	public String pushmessage;
	@Transient
	public String pushtime;
	@Transient
	public String createTime;
	@Transient
	public String orderNum;
	public String useTime;
	public String workUserId;
	public String pushcode;
	public String workemployId;
	@Transient
	public String workfindingId;
	@Transient
	public String state;
}
