/*
 * Serializable bank-card record that keeps prefix and suffix in fields separate from the full
 * bankcard string.
 */
package com.brameria.ework.bean.purse;

import java.io.Serializable;

public class BankCard implements Serializable{

	public String bankType;
	public String name;
	public String createTime;
	public String issuingBank;
	public String id;
	public String bankcard;
	public String prefix;
	public String suffix;
}
