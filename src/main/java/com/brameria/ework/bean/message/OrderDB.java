package com.brameria.ework.bean.message;

import java.io.Serializable;

public class OrderDB implements Serializable {

	public int id;
	public String userId;
	
	
	/** RECRUITING：招聘中 PUBLISHED：已发单 SUBMITTED：已响应 兼职、小额服务 ENGAGED：已雇佣 兼职、小额服务 ACCEPTED：接活中，生产工作、统一劳务招工 CLOSED：已结单 生产工作、统一劳务招工 ORDERED:已接单，小额服务 CURRING:服务中 ，小额服务 INVITE 邀请 已中标 SUPPLEMENT：补单 FINISH 完成 REFUSE 拒绝   **/
	public String  state;//状态
	public String  type;//类型
	public String orderNum;//订单号
	public String createTime;
	
	public boolean isRead;
}
