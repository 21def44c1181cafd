/*
 * Carries a reply with string number, dvalue and id beside the inherited errCode and msg.
 */
package com.brameria.ework.net.response;

public class NumberResponse extends BaseResponse {
	public String number;
	public String dvalue;
	public String id;
}
