// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.exception;

/** Failed database operation. */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
