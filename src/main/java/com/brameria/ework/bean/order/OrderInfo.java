/*
 * Serializable order record in which nearly all fields are strings, including money, coordinates,
 * times and state codes. perList carries a list of UserInfo for the order. The comment field is
 * another OrderInfo, so one order can embed a second record of the same type, and Java
 * serialization writes that nested object as part of the same object graph.
 */
package com.brameria.ework.bean.order;

import com.brameria.ework.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable{

	public String id;
	public String nickname;
	public String orderNum;
	public String payType;
	public String type;
	public String address;
	public String createTime;
	public String realname;
	public String sex;
	public String brief;
	public String telephone;
	public String state;
	public String money;
	public String unit;
	public String userId;
	public String empState;
	public String lat;
	public String lon;
	public String evaluateId;
	public String updateTime;
	public String perState;
	public List<UserInfo> perList;
	
	//订单详情字段
	public String content;
	public String bigphoto;
	public String photo;
	public String hobby;
	public String age;//年龄
	public String enterpriseValidate;//企业用户状态：UNCERTIFIED/CERTIFIED/AUDITED/VALIDATE/REFUSE/CANCELLED
	public String driverValidate;//司机状态：UNCERTIFIED/CERTIFIED/AUDITED/VALIDATE/REFUSE/CANCELLED
	public String star;
	public String  personUserId;//司机userId
	public String  empUserId;//企业用户userId
	public String  comment1;//评论
	public String  comment2;//评论1
	public String  comment3;//评论2
	public String  empstar;//星级
	public String receivingcount;//接单次数
	/**
	 * Nested record of the same type; it stays null unless something assigns it, and serialization
	 * follows it recursively.
	 */
	public OrderInfo comment;
	public String useTime;//使用时间
	public String useType;//使用类型
}
