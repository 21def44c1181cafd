// Stand-in for the Easemob chat SDK, written for this project: only what the app uses.
package com.easemob;

/** Result of a chat call (login, send). */
public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
