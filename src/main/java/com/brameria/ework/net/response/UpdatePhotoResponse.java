/*
 * Carries photo and bigphoto strings beside the inherited errCode and msg.
 */
package com.brameria.ework.net.response;

public class UpdatePhotoResponse extends BaseResponse {
	public String photo;
	public String bigphoto;
}
