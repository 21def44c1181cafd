// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Request events, all delivered on the main thread. */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Upload progress (isUploading true) or download progress; total is the length in bytes. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
