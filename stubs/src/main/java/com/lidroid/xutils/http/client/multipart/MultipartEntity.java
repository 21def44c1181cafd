// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.HttpEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A multipart/form-data body; part headers are written in UTF-8. */
public class MultipartEntity implements HttpEntity {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	private final List<FormBodyPart> parts = new ArrayList<FormBodyPart>();

	public void addPart(FormBodyPart part) {
		parts.add(part);
	}

	public void addPart(String name, ContentBody body) {
		parts.add(new FormBodyPart(name, body));
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public long getContentLength() {
		long length = end().length;
		for (FormBodyPart part : parts) {
			long bodyLength = part.body.getContentLength();
			if (bodyLength < 0) {
				return -1;
			}
			length += head(part).length + bodyLength + 2;
		}
		return length;
	}

	/**
	 * No upload progress is reported while the parts are written, unlike xUtils, whose
	 * MultipartEntity passes the bytes written to the request callback's onLoading with
	 * isUploading true.
	 */
	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (FormBodyPart part : parts) {
			out.write(head(part));
			part.body.writeTo(out);
			out.write(new byte[] { '\r', '\n' });
		}
		out.write(end());
		out.flush();
	}

	private byte[] head(FormBodyPart part) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
		if (part.body.getFilename() != null) {
			sb.append("; filename=\"").append(part.body.getFilename()).append('"');
		}
		sb.append("\r\nContent-Type: ").append(part.body.getContentType()).append("\r\n\r\n");
		return sb.toString().getBytes(UTF_8);
	}

	private byte[] end() {
		return ("--" + boundary + "--\r\n").getBytes(UTF_8);
	}
}
