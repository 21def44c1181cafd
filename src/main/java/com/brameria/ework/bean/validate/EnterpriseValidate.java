/*
 * Enterprise verification record extending BaseBean, with name, state, reason, referee, two times
 * and four image strings.
 */
package com.brameria.ework.bean.validate;

import com.brameria.ework.bean.BaseBean;

public class EnterpriseValidate extends BaseBean{

	public String shopImage;
	public String cardImage;
	public String name;
	public String taxImage;
	public String state;
	public String createTime;
	public String referee;
	public String sceneImage;
	public String reason;
	public String updateTime;
}
