/*
 * Stored team message row holding only an id and the owning user's id.
 */
package com.brameria.ework.bean.message;

import java.io.Serializable;

public class TeamDB implements Serializable{

	public int id;
	public String userId;
}
