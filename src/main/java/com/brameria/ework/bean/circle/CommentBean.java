/*
 * Serializable data holder for one comment: its id and text, plus user id and nickname strings for
 * two users.
 */
package com.brameria.ework.bean.circle;

import java.io.Serializable;

public class CommentBean implements Serializable{

	public String commentId;
	public String comment;
	public String subnickname;
	
	public String subuserId;
	public String subtouserId;
	public String subtonickname;
}
