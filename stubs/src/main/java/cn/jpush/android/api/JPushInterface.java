// Stand-in for the JPush SDK, written for this project: only what the app uses.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Push set-up. There is no push server: the alias and the stopped flag are only kept here, and
 * pushes reach MyReceiver only as broadcasts with the actions and extras below.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static String alias;
	private static boolean stopped;

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debugMode) {
	}

	/**
	 * A null alias leaves the alias unchanged and "" clears it. Tags are not kept. The callback,
	 * if any, gets code 0 (success).
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias.length() == 0 ? null : alias;
			}
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	/** The current alias, or null when none is set. */
	public static synchronized String getAlias() {
		return alias;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}
}
