/*
 * Tests team join requests. Users and teams are created through the test server and join requests
 * are posted there. The team owner then sees them in NoticeGroupActivity with accept and refuse
 * buttons, listed next to the owner's own pending applications. Each answer makes the screen
 * reload its list. rows() waits for the adapter to hold the expected count before any row is read.
 */
package com.brameria.ework.ui.message;

import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.db.DBManager;
import com.brameria.ework.receiver.PushHost;
import com.brameria.ework.server.TeamApi;
import com.brameria.ework.server.UserApi;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeGroupActivityTest extends PushHost {

	/**
	 * The password is pw followed by the phone number, and the logIn calls repeat it. The nickname
	 * is set on the server's record and is what the rows display.
	 */
	private static String user(String phone, String nickname) {
		String id = signUp(phone, "pw" + phone);
		server().get(UserApi.class).find(id).nickname = nickname;
		return id;
	}

	/**
	 * Returns the team's groupnum, read from the createTeam JSON reply. Applications and the final
	 * membership check use it.
	 */
	private static String team(String ownerId, String name) {
		String json = post("/team/createTeam.do", ownerId,
				"{\"userId\":\"" + ownerId + "\",\"teamName\":\"" + name + "\",\"teamCount\":\"10\"}");
		return JsonParser.parseString(json).getAsJsonObject().get("groupnum").getAsString();
	}

	private static void apply(String userId, String groupnum) {
		post("/team/createGroupUserApply.do", userId, "{\"userId\":\"" + userId + "\",\"groupnum\":\"" + groupnum + "\"}");
	}

	/**
	 * The list fills asynchronously, both at start and after each answer. Waiting for the exact
	 * count avoids reading rows from a list that has not been reloaded yet.
	 */
	private static ListView rows(NoticeGroupActivity notices, int count) {
		ListView rows = (ListView) notices.findViewById(R.id.lv_message);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		shadowOf(rows).populateItems();
		return rows;
	}

	@Test
	public void requestsToJoinMyTeamAreAcceptedOrRefused() {
		String me = user("13801300301", "队长");
		String a = user("13801300302", "小张");
		String b = user("13801300303", "小李");
		String mine = team(me, "瓦工队");
		apply(a, mine);
		apply(b, mine);
		// me also applies to someone else's team. That application appears as the third row, shown
		// as 我 and waiting for review.
		apply(me, team(user("13801300304", "老赵"), "木工队"));
		logIn("13801300301", "pw13801300301");
		push(message("push_group"));
		// One push_group push raises the team count to 1. Opening the screen below resets it to 0.
		assertEquals(1, DBManager.getMessageCount().teamCount);

		NoticeGroupActivity notices = Robolectric.buildActivity(NoticeGroupActivity.class).setup().get();
		assertEquals(0, DBManager.getMessageCount().teamCount);
		ListView rows = rows(notices, 3);
		assertEquals(Arrays.asList("小张", "申请加入", "瓦工队", "同意", "拒绝"), texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("我", "申请加入（等待审核）", "木工队"), texts(rows.getChildAt(2)));
		// Accepting the first request removes it, leaving 小李's request on top of two rows.
		rows.getChildAt(0).findViewById(R.id.tv_consent_1).performClick();
		idleUntil(() -> "已同意加入".equals(ShadowToast.getTextOfLatestToast()));
		rows = rows(notices, 2);
		assertEquals("小李", texts(rows.getChildAt(0)).get(0));
		// Refusing leaves only the owner's own application.
		rows.getChildAt(0).findViewById(R.id.tv_refuse_1).performClick();
		idleUntil(() -> "已拒绝加入".equals(ShadowToast.getTextOfLatestToast()));
		rows = rows(notices, 1);
		assertEquals("申请加入（等待审核）", texts(rows.getChildAt(0)).get(1));
		// The server's team includes the accepted user and not the refused one.
		TeamApi.Team team = server().get(TeamApi.class).find(mine);
		assertTrue(team.members.contains(a));
		assertFalse(team.members.contains(b));
	}

	@Test
	public void aRequestAnsweredOnAnotherDeviceShowsTheServersMessage() {
		String me = user("13801300305", "队长");
		String a = user("13801300306", "小王");
		String mine = team(me, "油漆队");
		apply(a, mine);
		logIn("13801300305", "pw13801300305");
		NoticeGroupActivity notices = Robolectric.buildActivity(NoticeGroupActivity.class).setup().get();
		ListView rows = rows(notices, 1);
		// Answers the request directly at the server before the tap, so the tap gets the server's
		// already-handled message and the applicant is still not a member.
		post("/team/confirmGroup.do", me, "{\"userId\":\"" + a + "\",\"groupnum\":\"" + mine + "\",\"confirmFlag\":\"2\"}");
		rows.getChildAt(0).findViewById(R.id.tv_consent_1).performClick();
		idleUntil(() -> "该申请已处理".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server().get(TeamApi.class).find(mine).members.contains(a));
	}
}
