// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

/** A chat message with one body. Only text messages exist here. */
public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private static final AtomicLong counter = new AtomicLong();

	public Direct direct;
	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private final String msgId;
	private final long msgTime;
	private String from;
	private String to;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		msgTime = System.currentTimeMillis();
		msgId = msgTime + "-" + counter.incrementAndGet();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** The receiver: a user, or the group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}
}
