/*
 * Personal verification record extending BaseBean, holding sex, hobby, state, reason, referee and
 * three image strings.
 */
package com.brameria.ework.bean.validate;

import com.brameria.ework.bean.BaseBean;

public class PersonValidate extends BaseBean{

	public String referee;
	public String sex;
	public String passImage;
	public String cardImage;
	public String hobby;
	public String state;
	public String reason;
	public String lifeImage;
}
