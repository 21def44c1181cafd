/*
 * Tests reporting a team from its info screen. inform() opens InformTeamActivity from
 * TeamInfoActivity. The report gets a reason and a note written on ReplenishActivity, and the
 * complaint TeamApi stores is checked field by field. A second report without a reason must be
 * refused and leave the stored list at one entry. The last test checks that a closed report screen
 * keeps no receiver for finish_action.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.TeamApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformTeamActivityTest extends Host {

	private static InformTeamActivity inform(TeamInfoActivity info) {
		info.findViewById(R.id.layout_inform).performClick();
		return Robolectric.buildActivity(InformTeamActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	@Test
	public void reportsTheTeamWithAReasonAndANoteAndANextReportWithoutAReasonIsRefused() {
		String owner = signUp("13800140051", "secret1");
		String groupnum = TeamActivityTest.team(owner, "木工队");
		String me = signUp("13800140052", "secret2");
		// The owner adds this user to the team, so the user can reach it from the joined-teams
		// list below.
		post("/team/createGroupUser.do", owner, "{\"userId\":\"" + me + "\",\"groupnum\":\"" + groupnum + "\"}");
		logIn("13800140052", "secret2");
		TeamInfoActivity info = TeamInfoActivityTest.profile(TeamInfoActivityTest.chat(
				Robolectric.buildActivity(TeamActivity.class).setup().get(), R.id.joinTeam));

		InformTeamActivity inform = inform(info);
		inform.findViewById(R.id.iv_inform1).performClick();
		// Two reasons are tapped, yet the stored type is 3, so the later tap replaces the earlier
		// one.
		inform.findViewById(R.id.iv_inform3).performClick();
		inform.findViewById(R.id.layout_supplement).performClick();
		Intent note = shadowOf(inform).getNextStartedActivity();
		ReplenishActivity replenish = Robolectric.buildActivity(ReplenishActivity.class, note).setup().get();
		((EditText) replenish.findViewById(R.id.et_replenis)).setText("群里发广告 ");
		replenish.findViewById(R.id.titlebar_right).performClick();
		assertTrue(replenish.isFinishing());
		// The note's result is handed back by hand, as it would arrive once the note screen
		// closes.
		shadowOf(inform).receiveResult(note, shadowOf(replenish).getResultCode(), shadowOf(replenish).getResultIntent());
		// The trailing space typed into the note is gone.
		assertEquals("群里发广告", ((TextView) inform.findViewById(R.id.tv_replenish)).getText().toString());
		inform.findViewById(R.id.tv_send).performClick();
		idleUntil(() -> inform.isFinishing());
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());

		InformTeamActivity empty = inform(info);
		empty.findViewById(R.id.tv_send).performClick();
		// Without a reason the report fails and the screen stays open.
		idleUntil(() -> "举报失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(empty.isFinishing());
		List<Map<String, String>> complaints = server().get(TeamApi.class).complaints();
		// The refused report added nothing to the stored list.
		assertEquals(1, complaints.size());
		assertEquals(me, complaints.get(0).get("userId"));
		assertEquals(groupnum, complaints.get(0).get("groupnum"));
		assertEquals("3", complaints.get(0).get("type"));
		assertEquals("群里发广告", complaints.get(0).get("content"));
	}

	@Test
	public void aClosedScreenStopsListeningForTheGroupsEnd() {
		ActivityController<InformTeamActivity> inform = Robolectric.buildActivity(InformTeamActivity.class,
				new Intent().putExtra("groupnum", "1")).setup();
		inform.get().findViewById(R.id.titlebar_back).performClick();
		inform.pause().stop().destroy();
		assertFalse(listening(new Intent("finish_action")));
	}
}
