// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups. There is no chat server, so no group event ever arrives by itself; the registered
 * listeners are kept and can be read with getGroupChangeListeners to deliver one.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public synchronized void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	/** A copy of the registered listeners, in registration order. */
	public synchronized List<GroupChangeListener> getGroupChangeListeners() {
		return new ArrayList<GroupChangeListener>(listeners);
	}
}
