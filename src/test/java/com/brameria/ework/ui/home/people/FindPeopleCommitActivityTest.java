/*
 * Drives the employer's hiring-post screen end to end under Robolectric. An employer is signed up
 * and placed at a fixed location, and the commit screen is reached through the friend picker. The
 * test then fills the fields and checks the result twice: in the wait screen that starts, and in
 * the posts the in-process server stored. The success test also queries the seeker-side feed to
 * show the post is visible nearby. The refusal test checks each validation toast and that nothing
 * was stored.
 */
package com.brameria.ework.ui.home.people;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.FindFriendActivity;
import com.brameria.ework.ui.home.common.FindCommonWaitActivity;
import com.brameria.ework.ui.select.SelectDateTimeActivity;
import com.brameria.ework.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPeopleCommitActivityTest extends Host {

	/** An employer logged in at a located place, on the find-people side. */
	static String employer(String phone) {
		// The password is derived from the phone so logIn can repeat it. The id logIn returns is
		// the key the server's posts lookup takes.
		signUp(phone, "pw" + phone);
		String id = logIn(phone, "pw" + phone);
		// isWork false puts the app on the find-people side. The location fields feed the commit
		// screen's summary line, which the first test asserts with this exact address.
		App.isWork = false;
		App.location.lat = 22.54;
		App.location.lon = 113.95;
		App.location.isSuccess = true;
		App.location.city = "深圳市";
		App.location.street = "科技园路";
		App.location.address = "广东省深圳市南山区科技园路1号";
		return id;
	}

	/** The commit screen as the trade search leads to it: through the friend picker, which has no friends. */
	static FindPeopleCommitActivity commitScreen(String brief) {
		// With no friends, the picker finishes on its own and starts the next screen. Waiting for
		// isFinishing before reading the started intent keeps it from being read too early.
		FindFriendActivity friends = Robolectric
				.buildActivity(FindFriendActivity.class, new Intent().putExtra("brief", brief)).setup().get();
		idleUntil(() -> friends.isFinishing());
		Intent next = shadowOf(friends).getNextStartedActivity();
		return Robolectric.buildActivity(FindPeopleCommitActivity.class, next).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void postsAPublicHiringRequestThatJobSeekersNearbySee() {
		String seeker = signUp("13800090701", "pw0701");
		String me = employer("13800090702");
		FindPeopleCommitActivity commit = commitScreen("建筑-木工");
		assertEquals("我在 广东省深圳市南山区科技园路1号 找 建筑-木工 的人才", text(commit, R.id.commit_info));

		commit.findViewById(R.id.commit_time).performClick();
		Intent pick = shadowOf(commit).getNextStartedActivity();
		// The picker is built from the intent the time tap started. Index 1 on its left date wheel
		// selects next year, which is why the shown time must start with the current year plus
		// one.
		SelectDateTimeActivity picker = Robolectric.buildActivity(SelectDateTimeActivity.class, pick).setup().get();
		((WheelView) picker.findViewById(R.id.date_startLeft)).setCurrentItem(1);
		picker.findViewById(R.id.head_rightTextView).performClick();
		shadowOf(commit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		String time = text(commit, R.id.commit_edit_time);
		assertTrue(time.startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));

		((TextView) commit.findViewById(R.id.commit_edit_money)).setText("200");
		// The head count starts at 1, so one tap on plus gives the 2 checked in the wait intent
		// and in the stored post.
		commit.findViewById(R.id.id_people_count_image_plus).performClick();
		commit.findViewById(R.id.id_unit_hour_layout).performClick();
		// Choosing the online-payment button is what makes the stored paytype 1.
		commit.findViewById(R.id.commit_rb_online).performClick();
		assertEquals("元/时", text(commit, R.id.id_money_unit));
		commit.findViewById(R.id.commit_commit).performClick();
		idleUntil(() -> commit.isFinishing());

		Intent wait = shadowOf(commit).getNextStartedActivity();
		assertEquals(FindCommonWaitActivity.class.getName(), wait.getComponent().getClassName());
		WorkApi.Post post = server().get(WorkApi.class).posts(me).get(0);
		assertEquals(post.id, wait.getStringExtra("id"));
		assertEquals("2", wait.getStringExtra("peoplenum"));
		// useTime is cut to 16 characters, yyyy-MM-dd HH:mm, to match the minute precision the
		// screen shows.
		assertEquals("建筑-木工 200 2 1 时 " + time, post.brief + " " + post.premoney + " " + post.peoplenum + " "
				+ post.paytype + " " + post.unit + " " + post.useTime.substring(0, 16));
		// The seeker queries about 0.001 degrees from the employer, so the nearby feed must
		// contain this post's id and brief.
		String seen = post("/work/selectHomeEmployWork.do", seeker,
				"{\"lat\":22.541,\"lon\":113.951,\"userId\":\"" + seeker + "\"}");
		assertTrue(seen, seen.contains("\"id\":\"" + post.id + "\"") && seen.contains("建筑-木工"));
	}

	@Test
	public void refusesAPostWithoutPriceOrHeadCount() {
		String me = employer("13800090703");
		FindPeopleCommitActivity commit = commitScreen("建筑-木工");
		commit.findViewById(R.id.commit_commit).performClick();
		assertEquals("出价不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) commit.findViewById(R.id.commit_edit_money)).setText("200");
		// Minus at 1 leaves 1, so a zero head count can only be typed in, which the next step does
		// to reach the head-count check.
		commit.findViewById(R.id.id_people_count_image_reduction).performClick();
		assertEquals("1", text(commit, R.id.commit_edit_peoplenum));
		((TextView) commit.findViewById(R.id.commit_edit_peoplenum)).setText("0");
		commit.findViewById(R.id.commit_commit).performClick();
		assertEquals("人数不能为空", ShadowToast.getTextOfLatestToast());
		// Waiting lets any request the refused taps might have sent reach the server, so the empty
		// list means nothing was saved.
		idleFor(300);
		assertTrue(server().get(WorkApi.class).posts(me).isEmpty());
	}
}
