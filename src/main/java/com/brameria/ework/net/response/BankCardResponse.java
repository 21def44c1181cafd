/*
 * Carries a server reply holding a list of BankCard entries beside the inherited errCode and msg.
 */
package com.brameria.ework.net.response;

import com.brameria.ework.bean.purse.BankCard;

import java.util.List;

/**
 * Adds only the card list; error state comes from the base class.
 */
public class BankCardResponse extends BaseResponse {
	public List<BankCard> list;

}
