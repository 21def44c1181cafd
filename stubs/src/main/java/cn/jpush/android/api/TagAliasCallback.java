// Stand-in for the JPush SDK, written for this project: only what the app uses.
package cn.jpush.android.api;

import java.util.Set;

/** Result of JPushInterface.setAliasAndTags; code 0 is success. */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
