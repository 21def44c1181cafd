package com.brameria.ework.bean.message;

import java.io.Serializable;

public class FriendDB implements Serializable{

	public int id;
	public String userId;
	public String  address;
	public String brief;
	public String  content;//补助内容
	public String  lat;//纬度
	public String  lon;//经度
	
	public String  paytype;
	public String  peoplenum;//接工人数
	public String  premoney;//预付款
	public String  realName;//姓名
	public String  receivingcount;//接工次数
	public String  star;//星级
	public String  useTime;//使用时长
	public String unit;
	
	public String workUserId;//报价发送人ID
	public String workemployId;//报价ID
	public String orderNumber;//邀请订单号
	public String orderId;//邀请订单id
	
	public boolean isRead;
	public boolean isRefuse;

}
