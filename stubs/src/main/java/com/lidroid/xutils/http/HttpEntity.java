// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.OutputStream;

/** A request body (in xUtils this is org.apache.http.HttpEntity). */
public interface HttpEntity {

	String getContentType();

	/** Length in bytes, or -1 when unknown. */
	long getContentLength();

	void writeTo(OutputStream out) throws IOException;
}
