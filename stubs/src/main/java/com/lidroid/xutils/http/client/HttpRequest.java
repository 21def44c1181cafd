// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.http.client;

/** Holds the request method enum. */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
