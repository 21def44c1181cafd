// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query-string parameters (appended to the URL) and the request body: the entity given to
 * setBodyEntity, else a multipart body of the files added with addBodyParameter.
 */
public class RequestParams {
	private final String charset;
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private HttpEntity bodyEntity;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	String getCharset() {
		return charset;
	}

	String buildUrl(String url) throws UnsupportedEncodingException {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (String[] param : queryParams) {
			sb.append(separator).append(URLEncoder.encode(param[0], charset)).append('=');
			if (param[1] != null) {
				sb.append(URLEncoder.encode(param[1], charset));
			}
			separator = '&';
		}
		return sb.toString();
	}

	HttpEntity getEntity() {
		if (bodyEntity != null || fileParams.isEmpty()) {
			return bodyEntity;
		}
		// This multipart body never receives the charset, so file names in part headers are always
		// UTF-8; xUtils passes the params' charset to its MultipartEntity instead.
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
		}
		return entity;
	}
}
