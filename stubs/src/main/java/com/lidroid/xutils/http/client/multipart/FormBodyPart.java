// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

/** A named part of a MultipartEntity. */
public class FormBodyPart {
	final String name;
	final ContentBody body;

	public FormBodyPart(String name, ContentBody body) {
		this.name = name;
		this.body = body;
	}
}
