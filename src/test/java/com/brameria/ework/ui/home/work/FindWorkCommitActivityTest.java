/*
 * Tests the job seeker's post screen using PostingHost fixtures. A seeker is logged in at the
 * shared located address, and the screen is opened with a trade brief. The test drives the
 * date-time picker, unit toggle, content dialog and price field before committing. The stored post
 * is checked field by field, along with the wait screen it starts, and an employer's home feed
 * request at the same point must list it. The refusal test checks the price toast for empty and
 * zero input, and that the picker rejects a past time and stays open.
 */
package com.brameria.ework.ui.home.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.PostingHost;
import com.brameria.ework.ui.home.common.FindCommonWaitActivity;
import com.brameria.ework.ui.select.SelectDateTimeActivity;
import com.brameria.ework.utils.DateUtils;
import com.brameria.ework.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindWorkCommitActivityTest extends PostingHost {

	/**
	 * This three-part brief appears in the summary line, the stored post and the employer feed.
	 */
	private static final String BRIEF = "建筑-木工-装修木工";

	@Test
	public void postsWhenIAmFreeAndEmployersSeeIt() throws Exception {
		UserApi.User me = user("13800009401", "王师傅", "0", "3");
		logIn(me.telephone, "pw" + me.telephone);
		located();
		FindWorkCommitActivity commit = open();
		assertEquals("我在 " + ADDRESS + " 找 " + BRIEF + " 的工作", text(commit, R.id.commit_info));

		// The expected year is the current year plus one, matching index 1 on the left date wheel.
		String year = String.valueOf(Integer.parseInt(DateUtils.currentDateByFormat("yyyy")) + 1);
		SelectDateTimeActivity picker = pickTime(commit);
		// Wheel indices start at zero: center 2 is March, right 14 is the 15th, then hour 8 and
		// minute 30, giving year-03-15 08:30.
		wheel(picker, R.id.date_startLeft, 1);
		wheel(picker, R.id.date_startCenter, 2);
		wheel(picker, R.id.date_startRight, 14);
		wheel(picker, R.id.time_startLeft, 8);
		wheel(picker, R.id.time_startRight, 30);
		picked(commit, picker);
		assertEquals(year + "-03-15 08:30", text(commit, R.id.commit_edit_time));

		commit.findViewById(R.id.id_unit_hour_layout).performClick();
		assertEquals("元/时", text(commit, R.id.id_money_unit));
		// Tapping content opens a dialog; its text lands in commit_edit_content only after the
		// dialog's commit button.
		commit.findViewById(R.id.commit_content).performClick();
		Dialog say = ShadowDialog.getLatestDialog();
		((EditText) say.findViewById(R.id.dialog_content)).setText("自带工具");
		say.findViewById(R.id.dialog_commit).performClick();
		assertEquals("自带工具", text(commit, R.id.commit_edit_content));
		((EditText) commit.findViewById(R.id.commit_edit_money)).setText("35");
		commit.findViewById(R.id.commit_commit).performClick();
		// The save completes asynchronously, so the test waits for the screen to finish before
		// reading the server.
		idleUntil(() -> commit.isFinishing());

		List<WorkApi.Post> posts = server().get(WorkApi.class).posts(me.id);
		assertEquals(1, posts.size());
		WorkApi.Post post = posts.get(0);
		assertEquals(year + "-03-15 08:30:00", post.useTime);
		// The end time is the start plus one day: 03-15 08:30 gives 03-16 08:30.
		assertEquals(year + "-03-16 08:30:00", post.useEndTime);
		assertEquals("35", post.premoney);
		assertEquals("时", post.unit);
		assertEquals("自带工具", post.content);
		assertEquals(ADDRESS, post.address);
		// The wait screen gets the new post's id and its unit.
		Intent wait = shadowOf(commit).getNextStartedActivity();
		assertEquals(FindCommonWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals(post.id, wait.getStringExtra("id"));
		assertEquals("时", wait.getStringExtra("unit"));

		// an employer's phone nearby sees the job seeker
		UserApi.User boss = user("13800009402", "李老板", "0", "4");
		// The employer queries at the same LAT and LON the seeker posted from.
		String seen = post("/work/selectHomeFindWork.do", boss.id, "{\"lat\":" + LAT + ",\"lon\":" + LON + "}");
		assertTrue(seen, seen.contains("\"brief\":\"" + BRIEF + "\"") && seen.contains("\"premoney\":\"35\"")
				&& seen.contains("\"realname\":\"王师傅\""));
	}

	@Test
	public void refusesNoPriceAndATimeGonePast() {
		UserApi.User me = user("13800009411", "王师傅", "0", "3");
		logIn(me.telephone, "pw" + me.telephone);
		located();
		FindWorkCommitActivity commit = open();
		commit.findViewById(R.id.commit_commit).performClick();
		assertEquals("要价不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) commit.findViewById(R.id.commit_edit_money)).setText("0");
		commit.findViewById(R.id.commit_commit).performClick();
		assertEquals("要价不能为空", ShadowToast.getTextOfLatestToast());

		SelectDateTimeActivity picker = pickTime(commit);
		wheel(picker, R.id.date_startLeft, 0);// 1 January of this year, 00:00
		wheel(picker, R.id.date_startCenter, 0);
		wheel(picker, R.id.date_startRight, 0);
		wheel(picker, R.id.time_startLeft, 0);
		wheel(picker, R.id.time_startRight, 0);
		// Confirming a past time shows the invalid-time toast and keeps the picker open, so no
		// result reaches the post screen.
		picker.findViewById(R.id.head_rightTextView).performClick();
		assertEquals("选择的日期时间不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// Waiting lets any request from the refused taps reach the server before the empty check.
		idleFor(300);
		assertTrue(server().get(WorkApi.class).posts(me.id).isEmpty());
	}

	/** The screen as the trade search opens it. */
	private static FindWorkCommitActivity open() {
		Intent intent = new Intent().putExtra("brief", BRIEF);
		return Robolectric.buildActivity(FindWorkCommitActivity.class, intent).setup().get();
	}

	/** Taps the time and opens the date-time picker it asks for. */
	private static SelectDateTimeActivity pickTime(FindWorkCommitActivity commit) {
		commit.findViewById(R.id.commit_time).performClick();
		// peek leaves the request queued, so picked can take it with get after the picker answers.
		ShadowActivity.IntentForResult asked = shadowOf(commit).peekNextStartedActivityForResult();
		assertEquals(SelectDateTimeActivity.class.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectDateTimeActivity.class, asked.intent).setup().get();
	}

	/** Confirms the picker and hands its answer back to the post screen. */
	private static void picked(FindWorkCommitActivity commit, SelectDateTimeActivity picker) {
		picker.findViewById(R.id.head_rightTextView).performClick();
		assertTrue(picker.isFinishing());
		ShadowActivity.IntentForResult asked = shadowOf(commit).getNextStartedActivityForResult();
		// The result code and data the picker set when it finished are fed back to the post screen
		// as its activity result.
		shadowOf(commit).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// A rejected pick would already have failed the isFinishing check above.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	private static void wheel(SelectDateTimeActivity picker, int id, int item) {
		((WheelView) picker.findViewById(id)).setCurrentItem(item);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
