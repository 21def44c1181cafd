/*
 * Carries mymoney and platformmoney as strings, a PurseBean list and one separate PurseBean info.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.purse.PurseBean;

import java.util.List;

public class PurseResponse extends BaseResponse {
	public String mymoney;
	public String platformmoney;
	public List<PurseBean> list;
	public PurseBean info;
}
