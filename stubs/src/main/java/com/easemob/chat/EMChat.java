// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob.chat;

import android.content.Context;

/** SDK set-up. There is no chat server here, so these calls have nothing to configure. */
public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setAutoLogin(boolean autoLogin) {
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setAppInited() {
	}
}
