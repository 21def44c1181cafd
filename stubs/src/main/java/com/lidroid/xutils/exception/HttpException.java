// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.exception;

/** Failed request: the HTTP status code (0 when no response came) and a message. */
public class HttpException extends Exception {
	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
