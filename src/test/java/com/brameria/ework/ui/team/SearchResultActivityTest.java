/*
 * Searches teams by name from TeamActivity and asks to join one. The typed text reaches
 * SearchResultActivity by intent, and its list must show only the matching team with its member
 * count. The first join request must reach the owner's list of applications, and a second request
 * must be refused.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.ework.Host;
import com.brameria.ework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchResultActivityTest extends Host {

	@Test
	public void searchesTeamsAndAsksToJoinOnce() {
		String owner = signUp("13800140011", "secret1");
		String me = signUp("13800140012", "secret2");
		TeamActivityTest.team(owner, "木工一队");
		TeamActivityTest.team(signUp("13800140013", "secret3"), "瓦工队");
		logIn("13800140012", "secret2");
		TeamActivity teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
		((EditText) teams.findViewById(R.id.team_et)).setText(" 木工 ");
		teams.findViewById(R.id.iv_search).performClick();
		Intent intent = shadowOf(teams).getNextStartedActivity();
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.lv_searchResult);
		idleUntil(() -> list.getChildCount() > 0);
		// Only the team whose name contains 木工 is listed, not the other one.
		assertEquals(1, list.getChildCount());
		// The owner alone makes the count of one.
		assertEquals(Arrays.asList("木工一队", "(1人)"), texts(list.getChildAt(0)));
		list.getChildAt(0).findViewById(R.id.iv_isJoin).performClick();
		idleUntil(() -> "申请加入团队成功".equals(ShadowToast.getTextOfLatestToast()));
		String applies = post("/team/selectApplyGroupList.do", owner, "{\"userId\":\"" + owner + "\"}");
		// The response body doubles as the failure message if this user's request is missing.
		assertTrue(applies, applies.contains("\"userId\":\"" + me + "\""));

		// The same button again, for a request already made.
		list.getChildAt(0).findViewById(R.id.iv_isJoin).performClick();
		idleUntil(() -> "已经申请过，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
	}
}
