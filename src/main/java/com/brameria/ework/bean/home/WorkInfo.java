package com.brameria.ework.bean.home;

import com.brameria.ework.bean.BaseBean;

/**
 * 生产工作
 */
public class WorkInfo extends BaseBean {

	/** 需要 **/
	public String id;
	public String realName;
	public String realname; // 姓名
	public String star;// 星级
	public String brief;// 简要描述
	public String premoney;// 预付款
	public String address; // 公司地址
	public String province;
	public String length;// 长度
	public String useTime;// 使用时间dvalue
	public String type;// 类型
	public String lon;// 经度
	public String lat;// 纬度
	public String money;// 现金
	public String name; // 邀请人姓名 brief
	public String peoplenum;//接工人数
	public String unit;//货币
	/*****用来看报价**/
	public String userId;//报价发送者ＩＤ
	public String telephone;//手机号
	public String receivingcount;//接工次数
	
	public String dvalue;
	public String content;//补助内容
	public String paytype;
	public String photo;
	public String sex;
}
