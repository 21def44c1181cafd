/*
 * Covers the screens reached from the "more" menu: the version and update check with the about
 * page, help topics and their details, feedback, the share list, the login-password change in the
 * security centre, and the cash-password form. Each test seeds the in-process server through its
 * API objects, taps buttons, and follows each started activity with next(). Replies arrive
 * asynchronously, so outcomes are awaited with idleUntil, either as toasts or as the screen
 * finishing.
 */
package com.brameria.ework.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.CommonApi;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreActivityTest extends Host {

	/** Builds the screen this one started, checking it is the expected one. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the latest toast equals the text, because these toasts only appear after a
	 * server reply. A toast with the same text left over from earlier would also match.
	 */
	private static void toast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checksForUpdatesByHandAndShowsAbout() {
		// With this release registered on the server, the manual update check answers that the app
		// is already current.
		server().get(CommonApi.class).release(1, "0", "当前版本", new byte[] { 1 });
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("1.0", ((TextView) more.findViewById(R.id.more_version)).getText().toString());
		more.findViewById(R.id.more_update).performClick();
		toast("当前已是最新版本！");
		more.findViewById(R.id.more_about).performClick();
		assertTrue(texts(next(more, AboutActivity.class).getWindow().getDecorView()).contains("说你行，你就行！"));
	}

	@Test
	public void readsTheHelpTopicsTheServerHas() {
		server().get(CommonApi.class).help("如何接单", "在地图上选择工单，点击抢单即可。");
		server().get(CommonApi.class).help("如何提现", "在我的钱包中绑定银行卡后提现。");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_help).performClick();
		HelpActivity help = next(more, HelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.help_list);
		// The help list fills after the server replies, so the test waits until both rows are laid
		// out before reading them.
		idleUntil(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList("如何接单", "如何提现"), texts(list));
		// Tapping the second row opens the detail screen for the second topic, whose content is
		// loaded separately and awaited.
		list.getChildAt(1).performClick();
		HelpDetailsActivity details = next(help, HelpDetailsActivity.class);
		TextView content = (TextView) details.findViewById(R.id.help_content);
		idleUntil(() -> "在我的钱包中绑定银行卡后提现。".equals(content.getText().toString()));
		assertEquals("如何提现", ((TextView) details.findViewById(R.id.help_title)).getText().toString());
	}

	@Test
	public void sendsFeedbackAndRefusesEmptyText() {
		String id = signUp("13800110001", "secret1");
		logIn("13800110001", "secret1");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_feedback).performClick();
		FeedbackActivity feedback = next(more, FeedbackActivity.class);
		type(feedback, R.id.feedback_contact, "13800110001");
		// Only the contact is filled, so the empty suggestion is refused locally. No request goes
		// out, as the single-entry list checked at the end shows.
		feedback.findViewById(R.id.jiuniok_commit).performClick();
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback_content, "希望增加夜班工单");
		feedback.findViewById(R.id.jiuniok_commit).performClick();
		idleUntil(() -> feedback.isFinishing());
		Map<String, String> sent = new HashMap<String, String>();
		sent.put("userId", id);
		sent.put("content", "希望增加夜班工单");
		sent.put("contact", "13800110001");
		// Exactly one feedback record reached the server, with the user id, the content and the
		// contact.
		assertEquals(Arrays.asList(sent), server().get(CommonApi.class).problems());
	}

	@Test
	public void sharingAnswersThroughTheListener() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.more_share).performClick();
		ShareActivity share = next(more, ShareActivity.class);
		ListView list = (ListView) share.findViewById(R.id.shape_list);
		assertEquals(Arrays.asList("微信好友", "朋友圈", "QQ好友", "QQ空间"), texts(list));
		for (int i = 0; i < 4; i++) {
			// The toast is cleared before each tap, so the wait cannot be satisfied by the
			// previous item's identical message. Each of the four targets must produce 分享失败 in
			// turn.
			ShadowToast.reset();
			list.performItemClick(null, i, i);
			toast("分享失败");
		}
	}

	@Test
	public void changesTheLoginPasswordFromTheSecurityCentre() {
		String id = signUp("13800110002", "old2");
		logIn("13800110002", "old2");
		SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
		safe.findViewById(R.id.safe_loginpwd).performClick();
		SafeLoginPwdActivity change = next(safe, SafeLoginPwdActivity.class);
		type(change, R.id.update_oldpwd, "wrong");
		type(change, R.id.update_newpwd, "new2");
		// The wrong old password is rejected by the server reply. The stored hash is still MD5 of
		// the old password.
		change.findViewById(R.id.update_finish).performClick();
		toast("原密码错误");
		assertEquals(MD5Utils.getMD5("old2"), server().get(UserApi.class).find(id).password);
		type(change, R.id.update_oldpwd, "old2");
		change.findViewById(R.id.update_finish).performClick();
		idleUntil(() -> change.isFinishing());
		assertEquals(MD5Utils.getMD5("new2"), server().get(UserApi.class).find(id).password);
		// Besides the server, the logged-in user cached in App.userInfo also holds the new hash.
		assertEquals(MD5Utils.getMD5("new2"), App.userInfo.password);
	}

	@Test
	public void theCashPasswordScreenChecksItsFieldsWhenStarted() {
		// No user is logged in here. The form checks the old password first, then the new one, and
		// finishes at once when both are filled, with no wait for a reply.
		SafeCashPwdActivity cash = Robolectric.buildActivity(SafeCashPwdActivity.class).setup().get();
		cash.findViewById(R.id.update_finish).performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.update_oldpwd, "123456");
		cash.findViewById(R.id.update_finish).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		assertFalse(cash.isFinishing());
		type(cash, R.id.update_newpwd, "654321");
		cash.findViewById(R.id.update_finish).performClick();
		assertTrue(cash.isFinishing());
	}
}
