/*
 * Carries a reply with a string id and a count, which is kept as a String rather than a number.
 */
package com.brameria.ework.net.response;

public class CircleResponse extends BaseResponse {
	public String id;
	public String count;
}
