// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages of one chat, oldest first, kept in memory. */
public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	synchronized void clear() {
		messages.clear();
	}
}
