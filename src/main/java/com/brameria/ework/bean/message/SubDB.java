package com.brameria.ework.bean.message;

import java.io.Serializable;

public class SubDB implements Serializable{

	public int id;
	public String userId;
	public String address;
	public String brief;
	public String length;//长度
	public String content;//补助内容
	public String lat;//纬度
	public String lon;//经度
	
	public String paytype;
	public String peoplenum;//接工人数
	public String premoney;//预付款
	public String realName;//姓名
	public String receivingcount;//接工次数
	public String star;//星级
	public String useTime;//使用时长
	
	public String workUserId;//报价发送人ID
	public String workemployId;//报价ID
	
	public boolean isRead;
}
