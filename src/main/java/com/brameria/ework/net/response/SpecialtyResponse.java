/*
 * Carries a reply holding a list of Specialty entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.validate.Specialty;

import java.util.List;

public class SpecialtyResponse extends BaseResponse {
	public List<Specialty> list;
}
