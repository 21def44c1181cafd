/*
 * Carries realname, telephone, type, name and two photo strings, shopphoto and driverphoto.
 */
package com.brameria.ework.net.response;

public class WorkValidateResponse extends BaseResponse {
	public String realname;
	public String telephone;
	public String type;
	public String shopphoto;
	public String driverphoto;
	public String name;
}
