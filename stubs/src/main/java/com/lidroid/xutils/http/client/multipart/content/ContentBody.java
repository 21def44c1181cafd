// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

/** Content of one multipart part. */
public abstract class ContentBody {

	/** File name sent in Content-Disposition, or null for a plain field. */
	public abstract String getFilename();

	public abstract String getContentType();

	public abstract long getContentLength();

	public abstract void writeTo(OutputStream out) throws IOException;
}
