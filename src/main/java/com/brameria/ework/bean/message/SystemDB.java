/*
 * Stored system push message for one user, with message text, push time and a read flag.
 */
package com.brameria.ework.bean.message;

import java.io.Serializable;

public class SystemDB implements Serializable{

	public int id;
	public String userId;
	public String pushmessage;
	public String pushtime;
	public boolean isRead;
}
