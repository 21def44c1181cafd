/*
 * Drives the screen that offers a new job to an employer's saved work contacts, and then the
 * commit screen it opens, against the server that tests read back through server(). contacts signs
 * people up, saves them as the employer's contacts, logs the employer in and fixes the location.
 * pick opens the picking screen, records what it lists in the field shown, clicks the given rows
 * and builds the commit screen from the intent it started. Each test types a price, submits, and
 * checks the order and invitations the server holds. contacts has to run before pick, and shown is
 * only valid after pick.
 */
package com.brameria.ework.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.home.people.FindPeopleCommitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindFriendActivityTest extends Host {

	private String me;
	private List<String> shown;

	/** The employer with three work contacts: two registered, 王五 not. */
	private String[] contacts(String zhang, String li, String wang) {
		// Only zhang and li sign up; wang is saved as a contact but has no account, which is what
		// makes 王五 the unregistered row.
		String z = signUp(zhang, "pw" + zhang), l = signUp(li, "pw" + li);
		me = signUp("13800090800", "pw0800");
		// Each pair is a phone and the name saved with it. They are saved in the order 张三, 李四, 王五,
		// which is not the order the screen lists them in.
		for (String[] c : new String[][] { { zhang, "张三" }, { li, "李四" }, { wang, "王五" } }) {
			post("/work/saveWorkFriendHand.do", me,
					"{\"userId\":\"" + me + "\",\"telephone\":\"" + c[0] + "\",\"content\":\"" + c[1] + "\"}");
		}
		logIn("13800090800", "pw0800");
		App.isWork = false;
		App.location.lat = 22.54;
		App.location.lon = 113.95;
		App.location.address = "深圳市南山区科技园";
		// Returns the ids of the two registered contacts, zhang's first, so tests can look up
		// their invitations.
		return new String[] { z, l };
	}

	/** Picks the contacts at these rows and goes on to the commit screen. */
	private FindPeopleCommitActivity pick(int... rows) {
		FindFriendActivity friends = Robolectric
				.buildActivity(FindFriendActivity.class, new Intent().putExtra("brief", "建筑-瓦工")).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.friend_list);
		// The adapter fills once the contacts arrive; three rows means every saved contact is
		// listed, registered or not.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// Robolectric does not lay out the ListView by itself, so rows are populated before
		// getChildAt or texts can see them. The same is done after each click so the next index
		// reads the refreshed rows.
		shadowOf(list).populateItems();
		shown = texts(list);
		for (int row : rows) {
			// A row index may repeat: a second click on the same row takes it back out of the
			// choice.
			list.getChildAt(row).performClick();
			shadowOf(list).populateItems();
		}
		friends.findViewById(R.id.friend_commit).performClick();
		// The commit screen is built from the intent the picking screen started, so it receives
		// exactly what that screen passed on.
		return Robolectric.buildActivity(FindPeopleCommitActivity.class, shadowOf(friends).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void offersTheJobToChosenFriendsFirst() {
		String[] ids = contacts("13800090801", "13800090802", "13800090803");
		FindPeopleCommitActivity commit = pick(0, 2);
		// Rows are grouped under the initials L, W, Z, so row 0 is 李四, row 1 is 王五 and row 2 is
		// 张三; pick(0, 2) therefore chooses 李四 and 张三.
		assertEquals(Arrays.asList("L", "李四", "13800090802", "W", "王五", "13800090803", "Z", "张三", "13800090801"),
				shown);
		View chosen = commit.findViewById(R.id.commit_slist);
		assertTrue(commit.findViewById(R.id.commit_friend).isShown());
		assertEquals(Arrays.asList("李四 (13800090802)", "张三 (13800090801)"), texts(chosen));
		// The head count starts at the number of contacts chosen, here 2.
		assertEquals("2", ((TextView) commit.findViewById(R.id.commit_edit_peoplenum)).getText().toString());
		((TextView) commit.findViewById(R.id.commit_edit_money)).setText("300");
		commit.findViewById(R.id.commit_commit).performClick();
		idleUntil(() -> commit.isFinishing());

		Intent order = shadowOf(commit).getNextStartedActivity();
		assertEquals(FindCommonOrderActivity.class.getName(), order.getComponent().getClassName());
		WorkApi work = server().get(WorkApi.class);
		WorkApi.Order made = work.orders(me).get(0);
		assertEquals(made.id, order.getStringExtra("id"));
		assertEquals("0", order.getStringExtra("type"));
		assertEquals("2", made.post.peoplenum);
		for (String friend : ids) {
			// Both registered contacts get an invitation carrying the new order's number and the
			// 300 typed as the price.
			assertEquals(made.orderNum, work.invitations(friend).get(0).get("orderNumber"));
			assertEquals("300", work.invitations(friend).get(0).get("premoney"));
		}
	}

	@Test
	public void onlyRegisteredContactsStillChosenGetTheOffer() {
		String[] ids = contacts("13800090804", "13800090805", "13800090806");
		// Row 0 (李四) is clicked on and then off again, then rows 2 (张三) and 1 (王五) are added,
		// leaving 张三 and 王五 chosen.
		FindPeopleCommitActivity commit = pick(0, 0, 2, 1);
		assertEquals(Arrays.asList("张三 (13800090804)", "王五 (13800090806)"), texts(commit.findViewById(R.id.commit_slist)));
		((TextView) commit.findViewById(R.id.commit_edit_money)).setText("300");
		commit.findViewById(R.id.commit_commit).performClick();
		idleUntil(() -> commit.isFinishing());
		WorkApi work = server().get(WorkApi.class);
		// Only 张三 gets an invitation: 李四 was dropped from the choice and 王五 has no account, yet
		// one order is still made.
		assertEquals(1, work.invitations(ids[0]).size());
		assertTrue(work.invitations(ids[1]).isEmpty());
		assertEquals(1, work.orders(me).size());
	}
}
