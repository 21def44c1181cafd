/*
 * Serializable summary that bundles the driver, enterprise and personal verification records with
 * nickname, photo, store, order count, star and a sign flag.
 */
package com.brameria.ework.bean.validate;

import java.io.Serializable;

public class Validate implements Serializable{

	public String nickname;
	public String photo;
	//店铺卖货
	public String store;
	public DriverValidate driverValidate;
	public EnterpriseValidate enterpriseValidate;
	public PersonValidate personValidate;
	public String ordercount;
	public String star;
	public boolean isSign;
}
