/*
 * Tests the wallet: balance and reward shown to two decimals, income and spending records, and
 * withdrawals from either the balance or the platform reward. Money and cards are set up on the
 * server through PurseApi or the app's own endpoints. Each test then logs in, opens PurseActivity
 * and walks its grid menu into the target screen with next(), which checks the class of each
 * started screen. Withdrawal tests also check the server afterwards, where balance(id) answers an
 * array of balance then reward.
 */
package com.brameria.ework.ui.purse;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.server.PurseApi;
import com.brameria.ework.ui.purse.card.BankManageActivity;
import com.brameria.ework.ui.purse.cash.CashActivity;
import com.brameria.ework.ui.purse.cash.CashConditionActivity;
import com.brameria.ework.ui.purse.info.IncomeActivity;
import com.brameria.ework.ui.purse.info.PurseInfoActivity;
import com.brameria.ework.ui.purse.info.SpendActivity;
import com.brameria.ework.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurseActivityTest extends Host {

	private PurseApi purse() {
		return server().get(PurseApi.class);
	}

	/** Logs in and opens the wallet, as the menu does. */
	private PurseActivity wallet(String phone) {
		// Every account here uses the password secret1. Started activities are cleared on the
		// application so later next() calls see only what is started after this point.
		logIn(phone, "secret1");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		PurseActivity wallet = Robolectric.buildActivity(PurseActivity.class).setup().get();
		idleFor(300);
		return wallet;
	}

	private static void tapItem(Activity activity, int id, int position) {
		GridView grid = (GridView) activity.findViewById(id);
		// The child at the same index as position is passed, so the item must be among the grid's
		// laid-out children.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Builds the screen the activity started, checking which one it is. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private PurseInfoActivity info(PurseActivity wallet) {
		tapItem(wallet, R.id.purse_menu, 0);
		PurseInfoActivity info = next(wallet, PurseInfoActivity.class);
		// The award text ends with 元 only once the figures have loaded.
		idleUntil(() -> text(info, R.id.award).endsWith("元"));
		return info;
	}

	/** The rows a record list shows, once it is filled. */
	private static String rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		idleUntil(() -> list.getAdapter() != null);
		// The list is laid out 2000 pixels tall so its rows exist as views before their texts are
		// read and joined with |.
		list.layout(0, 0, 480, 2000);
		return String.join("|", texts(list));
	}

	@Test
	public void seesBalanceAndPlatformReward() {
		String id = signUp("13800015001", "secret1");
		purse().credit(id, "120.5", "订单收入");
		purse().reward(id, "8", "新人奖励");
		PurseActivity wallet = wallet("13800015001");
		PurseInfoActivity info = info(wallet);
		assertEquals("120.50元", text(info, R.id.balanceOfAccount));
		assertEquals("8.00元", text(info, R.id.award));
	}

	@Test
	public void seesIncomeAndSpendingRecords() {
		String other = signUp("13800015011", "secret1");
		String id = signUp("13800015002", "secret1");
		purse().credit(id, "50", "订单收入");
		purse().transfer(id, other, "20", "订单付款");
		PurseActivity wallet = wallet("13800015002");
		PurseInfoActivity info = info(wallet);
		info.findViewById(R.id.balance_icon).performClick();
		IncomeActivity income = next(info, IncomeActivity.class);
		// The regex drops each cell that starts with four digits and a hyphen, so only title and
		// amount are compared: 50 credited reads 订单收入|50.00元.
		assertEquals("订单收入|50.00元", rows(income, R.id.lv_income).replaceAll("\\|\\d{4}-[^|]*", ""));
		info.findViewById(R.id.consumeRecord_icon).performClick();
		SpendActivity spend = next(info, SpendActivity.class);
		assertEquals("订单付款|20.00元", rows(spend, R.id.lv_spend).replaceAll("\\|\\d{4}-[^|]*", ""));
	}

	/** A withdrawal password and a card, set up from another device of the same user. */
	private String readyToWithdraw(String id, String phone) {
		post("/myMoneyBag/sendValidCode.do", id, "{\"userId\":\"" + id + "\",\"telephone\":\"" + phone + "\"}");
		// The code sent to this phone is read back through lastCode. The stored withdrawal
		// password is the MD5 of 123456, and the confirm screen is later given 123456 itself.
		post("/myMoneyBag/updatePassword.do", id, "{\"userId\":\"" + id + "\",\"code\":\"" + purse().lastCode(phone)
				+ "\",\"password\":\"" + MD5Utils.getMD5("123456") + "\"}");
		post("/myMoneyBag/addBank.do", id, "{\"userId\":\"" + id + "\",\"bankCarUserName\":\"张三\",\"idcard\":"
				+ "\"11010519491231002X\",\"bankNum\":\"6225880123456783\"}");
		return id;
	}

	/** From the wallet's withdraw entry to the amount screen, with the card picked. */
	private CashConditionActivity withdraw(PurseActivity wallet, int source) {
		// Grid item 2 opens the layout_window popup. source is the popup entry that chooses the
		// money: tv_terrace for the platform reward, tv_balance for the balance.
		tapItem(wallet, R.id.purse_menu, 2);
		idleUntil(() -> wallet.findViewById(R.id.layout_window).isShown());
		wallet.findViewById(source).performClick();
		CashConditionActivity cash = next(wallet, CashConditionActivity.class);
		idleUntil(() -> text(cash, R.id.tv_balance).endsWith("元"));
		return pickCard(cash);
	}

	/** The amount screen's card, picked from the bank card list. */
	private CashConditionActivity pickCard(CashConditionActivity cash) {
		cash.findViewById(R.id.layout_bankCard).performClick();
		Intent pick = shadowOf(cash).getNextStartedActivity();
		BankManageActivity cards = Robolectric.buildActivity(BankManageActivity.class, pick).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.bankcard_list);
		idleUntil(() -> list.getCount() == 1);
		// The card is picked by position with no view. The result BankManageActivity set is then
		// handed to the amount screen by hand, matched to the pick intent, and the label must end
		// in the card's last four digits.
		list.performItemClick(null, 0, 0);
		assertTrue(cards.isFinishing());
		shadowOf(cash).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		assertEquals("招商银行 储蓄卡 ****6783", text(cash, R.id.tv_bankCard));
		return cash;
	}

	@Test
	public void withdrawsPlatformRewardToChosenCard() {
		String id = readyToWithdraw(signUp("13800015003", "secret1"), "13800015003");
		purse().reward(id, "100", "推荐奖励");
		PurseActivity wallet = wallet("13800015003");
		CashConditionActivity cash = withdraw(wallet, R.id.tv_terrace);
		assertEquals("平台奖励和补助", text(cash, R.id.tv_cashKind));
		assertEquals("100.00元", text(cash, R.id.tv_balance));
		// Keys 3 then 0 make 30, drawn from the 100 reward. Afterwards the server holds a balance
		// of 0.00 and a reward of 70.00, and the first spending row is the reward withdrawal.
		cash.findViewById(R.id.tv_three).performClick();
		cash.findViewById(R.id.tv_zero).performClick();
		cash.findViewById(R.id.tc_cash).performClick();
		CashActivity confirm = next(cash, CashActivity.class);
		((TextView) confirm.findViewById(R.id.et_cashPwd)).setText("123456");
		confirm.findViewById(R.id.tc_promptlyCash).performClick();
		waitToast("提现成功");
		assertTrue(confirm.isFinishing());
		assertArrayEquals(new String[] { "0.00", "70.00" }, purse().balance(id));
		PurseInfoActivity info = info(wallet);
		assertEquals("70.00元", text(info, R.id.award));
		info.findViewById(R.id.consumeRecord_icon).performClick();
		SpendActivity spend = next(info, SpendActivity.class);
		assertTrue(rows(spend, R.id.lv_spend).startsWith("平台奖励提现|"));
	}

	@Test
	public void refusesMoreThanAvailableAndWrongPassword() {
		String id = readyToWithdraw(signUp("13800015004", "secret1"), "13800015004");
		purse().credit(id, "50", "订单收入");
		PurseActivity wallet = wallet("13800015004");
		CashConditionActivity cash = withdraw(wallet, R.id.tv_balance);
		// 60 is more than the 50 balance, so only a toast appears and nothing starts. Two
		// rollbacks clear both digits, and 50, equal to the balance, is accepted. A wrong password
		// then clears the field, keeps the screen open and leaves both amounts unchanged.
		cash.findViewById(R.id.tv_six).performClick();
		cash.findViewById(R.id.tv_zero).performClick();
		cash.findViewById(R.id.tc_cash).performClick();
		assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cash).getNextStartedActivity());
		cash.findViewById(R.id.iv_rollback).performClick();
		cash.findViewById(R.id.iv_rollback).performClick();
		cash.findViewById(R.id.tv_five).performClick();
		cash.findViewById(R.id.tv_zero).performClick();
		cash.findViewById(R.id.tc_cash).performClick();
		CashActivity confirm = next(cash, CashActivity.class);
		TextView password = (TextView) confirm.findViewById(R.id.et_cashPwd);
		password.setText("654321");
		confirm.findViewById(R.id.tc_promptlyCash).performClick();
		waitToast("提现密码错误");
		assertEquals("", password.getText().toString());
		assertFalse(confirm.isFinishing());
		assertArrayEquals(new String[] { "50.00", "0.00" }, purse().balance(id));
	}

	@Test
	public void anAmountAfterTheBalanceLoadingWasCancelledIsRefused() {
		String id = readyToWithdraw(signUp("13800015005", "secret1"), "13800015005");
		purse().credit(id, "50", "订单收入");
		PurseActivity wallet = wallet("13800015005");
		tapItem(wallet, R.id.purse_menu, 2);
		idleUntil(() -> wallet.findViewById(R.id.layout_window).isShown());
		CashConditionActivity cash;
		// Holding the purse() lock keeps the balance request from answering while LoadingDialog
		// shows, and pressing back cancels it. With no balance loaded, even 30 of the real 50 is
		// refused and nothing is withdrawn.
		synchronized (purse()) {
			wallet.findViewById(R.id.tv_balance).performClick();
			cash = next(wallet, CashConditionActivity.class);
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().onBackPressed();
		}
		pickCard(cash);
		cash.findViewById(R.id.tv_three).performClick();
		cash.findViewById(R.id.tv_zero).performClick();
		cash.findViewById(R.id.tc_cash).performClick();
		assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cash).getNextStartedActivity());
		assertArrayEquals(new String[] { "50.00", "0.00" }, purse().balance(id));
	}
}
