/*
 * Serializable holder for one praise entry: a user id and a nickname.
 */
package com.brameria.ework.bean.circle;

import java.io.Serializable;

public class PraiseBean implements Serializable{

	public String puserId;
	public String pnickname;
}
