/*
 * Covers setting and resetting the withdrawal password on SetCashPwdActivity, reached from the
 * wallet menu and from the safety screen. loggedIn() prepares a user and clears the activities
 * started so far. opened() checks and builds the next screen, while type() and click() fill in
 * fields and wait for a given toast. Each test proves which password is stored by asking the
 * server for a withdrawal and reducing its answer to the msg field with msg(). A password that
 * passes yields the missing-card message, and a wrong one yields the password error.
 */
package com.brameria.ework.ui.purse.cash;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.PurseApi;
import com.brameria.ework.ui.more.SafeActivity;
import com.brameria.ework.ui.purse.PurseActivity;
import com.brameria.ework.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetCashPwdActivityTest extends Host {

	private String userId;

	private void loggedIn(String phone) {
		signUp(phone, "secret1");
		userId = logIn(phone, "secret1");
		// Login starts screens of its own; clearing them means opened() sees only the intent fired
		// by the screen under test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private static SetCashPwdActivity opened(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once when some other screen was started.
		assertEquals(SetCashPwdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetCashPwdActivity.class, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id, String toast) {
		activity.findViewById(id).performClick();
		// The test goes on only once this exact text is the latest toast, so a click that raises a
		// different toast does not pass.
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the server says to a withdrawal with this password (to no card): the password is checked first. */
	private String withdrawWith(String password) {
		// bankId 0 names no card; the password travels as its MD5 hash, as the screen's requests
		// are checked against it.
		return post("/myMoneyBag/Withdrawals.do", userId, "{\"userId\":\"" + userId + "\",\"bankId\":\"0\",\"amount\":"
				+ "\"1\",\"amountType\":\"0\",\"password\":\"" + MD5Utils.getMD5(password) + "\"}");
	}

	@Test
	public void setsPasswordWithSmsCodeFromTheWallet() {
		loggedIn("13800015201");
		ActivityController<PurseActivity> controller = Robolectric.buildActivity(PurseActivity.class).setup();
		PurseActivity wallet = controller.get();
		idleFor(300);
		GridView menu = (GridView) wallet.findViewById(R.id.purse_menu);
		// Position 2 of the wallet menu; while no password is set, this brings up the set-password
		// prompt.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idleUntil(() -> wallet.findViewById(R.id.layout_setPwd).isShown());
		wallet.findViewById(R.id.tv_confirm).performClick();
		// Confirming the prompt closes it and starts the password screen.
		assertFalse(wallet.findViewById(R.id.layout_setPwd).isShown());
		SetCashPwdActivity set = opened(wallet);
		type(set, R.id.et_Number, "13800015201");
		click(set, R.id.tv_authCode, "验证码发送成功");
		type(set, R.id.et_authCode, server().get(PurseApi.class).lastCode("13800015201"));
		type(set, R.id.et_cashPwd, "123456");
		click(set, R.id.tv_finish, "设置提现密码成功");
		assertTrue(set.isFinishing());
		// The missing-card message means the new password passed, since the server checks the
		// password first.
		assertEquals("银行卡不存在", msg(withdrawWith("123456")));
		controller.pause().resume();
		idleFor(300);
		// The same menu item again: now that a password exists, the other layout appears instead
		// of the prompt.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertTrue(wallet.findViewById(R.id.layout_window).isShown());
	}

	@Test
	public void resetsPasswordFromSafetyCentreRefusingWrongPhoneAndCode() {
		loggedIn("13800015202");
		// A first password, 123456, is set directly on the server, so the screen below resets a
		// password rather than setting one.
		post("/myMoneyBag/sendValidCode.do", userId, "{\"userId\":\"" + userId + "\",\"telephone\":\"13800015202\"}");
		post("/myMoneyBag/updatePassword.do", userId, "{\"userId\":\"" + userId + "\",\"code\":\""
				+ server().get(PurseApi.class).lastCode("13800015202") + "\",\"password\":\"" + MD5Utils.getMD5("123456") + "\"}");
		SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
		safe.findViewById(R.id.safe_cashpwd).performClick();
		SetCashPwdActivity set = opened(safe);
		type(set, R.id.et_Number, "13900000000");
		// A number other than the registered one is refused before any code is sent.
		click(set, R.id.tv_authCode, "请输入您注册时的手机号");
		type(set, R.id.et_Number, "13800015202");
		click(set, R.id.tv_authCode, "验证码发送成功");
		String code = server().get(PurseApi.class).lastCode("13800015202");
		type(set, R.id.et_cashPwd, "12345");
		type(set, R.id.et_authCode, code);
		// Five digits are refused for their length before the code is looked at.
		click(set, R.id.tv_finish, "请输入六位数的体现密码");
		type(set, R.id.et_cashPwd, "654321");
		// Takes whichever of the two fixed codes differs from the real one, so this step always
		// sends a wrong code.
		type(set, R.id.et_authCode, code.equals("000000") ? "111111" : "000000");
		click(set, R.id.tv_finish, "验证码错误");
		assertFalse(set.isFinishing());
		type(set, R.id.et_authCode, code);
		click(set, R.id.tv_finish, "设置提现密码成功");
		assertEquals("银行卡不存在", msg(withdrawWith("654321")));
		// The old password now fails, so the reset replaced it.
		assertEquals("提现密码错误", msg(withdrawWith("123456")));
	}

	/**
	 * For single-line JSON the pattern spans the whole text and keeps only the msg value, e.g.
	 * {"code":"1","msg":"x"} becomes x; text without a msg field comes back unchanged.
	 */
	private static String msg(String json) {
		return json.replaceAll(".*\"msg\":\"([^\"]*)\".*", "$1");
	}
}
