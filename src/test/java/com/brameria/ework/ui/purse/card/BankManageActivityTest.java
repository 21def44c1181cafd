/*
 * Drives the bank card screens end to end against the test server. cards() signs up and logs in a
 * user, then opens the card list. add() follows the add button into the add-card form and submits
 * it. Each test then checks both the toasts on screen and what bankContentList.do returns for the
 * same user. The userId field is set by cards() and read by those server checks, so cards() must
 * run first in each test.
 */
package com.brameria.ework.ui.purse.card;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankManageActivityTest extends Host {

	private String userId;

	/** A logged-in user on the card screen. */
	private ActivityController<BankManageActivity> cards(String phone) {
		signUp(phone, "secret1");
		userId = logIn(phone, "secret1");
		ActivityController<BankManageActivity> cards = Robolectric.buildActivity(BankManageActivity.class).setup();
		// Setup returns only once this layout is visible; the first test later expects it to be
		// hidden once a card exists.
		idleUntil(() -> cards.get().findViewById(R.id.id_show_i_am_shour_layout).isShown());
		return cards;
	}

	private AddCardActivity add(BankManageActivity cards, String name, String idcard, String number) {
		cards.findViewById(R.id.iv_addCrad).performClick();
		// The intent the add button fired is taken here, so the form is built just as the app
		// would start it.
		Intent intent = shadowOf(cards).getNextStartedActivity();
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
		((TextView) add.findViewById(R.id.et_username)).setText(name);
		((TextView) add.findViewById(R.id.et_identityCard)).setText(idcard);
		((TextView) add.findViewById(R.id.et_cardNum)).setText(number);
		add.findViewById(R.id.tv_confirm).performClick();
		return add;
	}

	@Test
	public void addsCardAndListsItBesideTheSupportedBanks() {
		ActivityController<BankManageActivity> cards = cards("13800015101");
		AddCardActivity add = add(cards.get(), "张三", "11010519491231002X", "6225880123456783");
		// This button on the form starts the supported-banks list; the card just submitted plays
		// no part in it.
		add.findViewById(R.id.tv_examine).performClick();
		SupportBankActivity banks = Robolectric
				.buildActivity(SupportBankActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
		assertTrue(texts(banks.findViewById(R.id.lv_supportBank)).contains("招商银行"));
		idleUntil(() -> "添加银行卡成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		// Pausing and resuming makes the screen load its cards again, now that the server holds
		// one.
		cards.pause().resume();
		ListView list = (ListView) cards.get().findViewById(R.id.bankcard_list);
		idleUntil(() -> list.getCount() == 1);
		// Laying the list out gives it child views, so the texts of its row exist when they are
		// read.
		list.layout(0, 0, 480, 800);
		// Of 6225880123456783 only the last four digits, 6783, are shown; the other twelve are
		// masked in groups of four.
		assertEquals("[招商银行, 储蓄卡, **** **** **** 6783]", texts(list).toString());
		assertFalse(cards.get().findViewById(R.id.id_show_i_am_shour_layout).isShown());
		assertEquals(View.GONE, cards.get().findViewById(R.id.iv_addCrad).getVisibility());
		// The server keeps the full, unmasked number.
		assertTrue(post("/myMoneyBag/bankContentList.do", userId, "{\"userId\":\"" + userId + "\"}")
				.contains("\"bankcard\":\"6225880123456783\""));
	}

	@Test
	public void refusesCardNumberOfWrongFormAndUnsupportedBank() {
		BankManageActivity cards = cards("13800015102").get();
		// This number differs from the accepted one only in its last digit, 4 instead of 3, and is
		// refused.
		AddCardActivity add = add(cards, "张三", "11010519491231002X", "6225880123456784");
		idleUntil(() -> "银行卡号不正确;请核实后重新提交".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		((TextView) add.findViewById(R.id.et_cardNum)).setText("6217991234567890124");// 邮储银行, not listed
		add.findViewById(R.id.tv_confirm).performClick();
		idleUntil(() -> "暂不支持该银行的卡;请核实后重新提交".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// Neither refused number reached the server, so the user's card list is empty.
		assertTrue(post("/myMoneyBag/bankContentList.do", userId, "{\"userId\":\"" + userId + "\"}")
				.contains("\"list\":[]"));
	}
}
