/*
 * Serializable wallet record shared by several purse operations. Amounts such as money, amount,
 * platformmoney and mymoney are strings. state holds one of the codes listed beside it, and the
 * bank, identity and password fields travel with the record when it is serialized.
 */
package com.brameria.ework.bean.purse;

import java.io.Serializable;

public class PurseBean implements Serializable {

	public String name;
	public String bankId;
	public String content;
	public String createTime;
	public String money;
	public String idcard;
	public String code;
	public String bankNum;
	public String amount;
	public String platformmoney;
	public String userId;
	public String amountType;
	public String mymoney;
	public String type;
	public String telephone;
	public String state;//状态 NONE=无意义  INCOME=收入 WITHDRAWAL=提现 CONSUMPTION=消费 WITHRAWAL=提现中  COMMONWEAL_HELP=济助  ACTIVITY_HELP=捐赠  ACTIVITY_COST=参加活动
	public String password;
	public String useTime;
}
