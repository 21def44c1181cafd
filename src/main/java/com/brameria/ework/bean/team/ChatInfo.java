/*
 * Plain public-field record of one chat message, filled and read directly without accessors.
 */
package com.brameria.ework.bean.team;

import java.io.Serializable;

/**
 * 聊天记录
 */
public class ChatInfo implements Serializable {

	public String msgid;
	public String content;
	public int fromOrTo;// 1自己发送的，0别人发送的
	public String FromId;// 发送者id
	public String time;
}
