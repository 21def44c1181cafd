/*
 * Holds one HttpUtils shared process-wide, created on the first getInstence call through
 * holder-class initialization.
 */
package com.brameria.ework.net;

import com.lidroid.xutils.HttpUtils;

class HttpUtilsClient {

	private HttpUtilsClient() {}

	private static class SingleHttpUtils {
		private static final HttpUtils client = new HttpUtils();
	}

	public static HttpUtils getInstence() {
		return SingleHttpUtils.client;
	}
}
