// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in and conversations. There is no chat server: login always succeeds, and conversations
 * live in memory on this device only (lost on logout and when the process ends). Callbacks run
 * directly on the calling thread.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void login(String user, String password, EMCallBack callBack) {
		currentUser = user;
		callBack.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
	}

	/** The signed-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
	}

	/** The conversation with this id (a group number here), created empty on first use. */
	public synchronized EMConversation getConversation(String id) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(id, conversation);
		}
		return conversation;
	}

	public synchronized boolean clearConversation(String id) {
		getConversation(id).clear();
		return true;
	}

	/**
	 * Adds the message, sent by the signed-in user, to the conversation of its receipt; fails when
	 * nobody is signed in.
	 */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		boolean sent = false;
		synchronized (this) {
			if (currentUser != null) {
				message.setFrom(currentUser);
				getConversation(message.getTo()).addMessage(message);
				sent = true;
			}
		}
		if (sent) {
			callBack.onSuccess();
		} else {
			callBack.onError(-1, "not logged in");
		}
	}
}
