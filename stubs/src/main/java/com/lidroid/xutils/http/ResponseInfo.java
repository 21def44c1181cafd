// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http;

/** A successful response: its status code and its body (String) or downloaded File. */
public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
