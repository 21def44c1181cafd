/*
 * Carries a reply holding a list of Validate entries beside errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.validate.Validate;

import java.util.List;

public class ValidateResponse extends BaseResponse {
	public List<Validate> list;
}
