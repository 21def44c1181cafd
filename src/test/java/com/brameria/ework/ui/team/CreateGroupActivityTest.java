/*
 * Exercises face-to-face group creation. create() types digits on CreateGroupActivity and returns
 * the intent of the group screen it starts. enterCode() posts the same code for another user
 * straight to the server, along with that user's coordinates. The tests watch the member grid of
 * GroupShowActivity fill as joiners arrive: a joiner close by who enters the code lands in the
 * creator's group, and a distant one gets a different group. They also check that a destroyed
 * screen leaves nothing listening for finish_action, and that the grid refreshes again after a
 * pause and resume.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CreateGroupActivityTest extends Host {

	/** Another device near or far enters the code: its request carries its location in auth. */
	static String enterCode(String userId, String code, double lat, double lon) throws Exception {
		// Both parts are URL-encoded JSON in the query string: auth carries the user and the
		// coordinates, and info carries the user and the code.
		String query = "auth=" + URLEncoder.encode("{\"userId\":\"" + userId + "\",\"lat\":\"" + lat + "\",\"lon\":\""
				+ lon + "\"}", "UTF-8") + "&info=" + URLEncoder.encode("{\"userId\":\"" + userId + "\",\"code\":\""
				+ code + "\"}", "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/team/ptopCreateGroup.do?"
				+ query).openConnection();
		connection.setRequestMethod("POST");
		// The \A delimiter makes next() read the whole response body at once.
		String json = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The answer names the group the user was put in.
		return JsonParser.parseString(json).getAsJsonObject().get("groupnum").getAsString();
	}

	@Test
	public void friendsNearbyWithTheSameCodeGatherInOneGroupAndChat() throws Exception {
		String me = signUp("13800140021", "secret1");
		String near = signUp("13800140022", "secret2");
		String far = signUp("13800140023", "secret3");
		post("/user/updateUser.do", me, "{\"id\":\"" + me + "\",\"nickname\":\"老王\"}");
		post("/user/updateUser.do", near, "{\"id\":\"" + near + "\",\"nickname\":\"小李\"}");
		logIn("13800140021", "secret1");
		// The app's position is set before the group is made; the joiners below are placed
		// relative to it.
		App.location.lat = 31.2304;
		App.location.lon = 121.4737;
		// Digits 1 and 9, then rollback removes the 9, then 0, 2 and 4: the code becomes 1024.
		Intent intent = create(R.id.tv_one, R.id.tv_nine, R.id.iv_rollback, R.id.tv_zero, R.id.tv_two, R.id.tv_four);
		assertEquals("1024", intent.getStringExtra("code"));
		String groupnum = intent.getStringExtra("groupnum");

		ActivityController<GroupShowActivity> controller = Robolectric.buildActivity(GroupShowActivity.class, intent).setup();
		GroupShowActivity show = controller.get();
		GridView grid = (GridView) show.findViewById(R.id.gv_teamGroup);
		// The first box shows 1, the first digit of 1024.
		assertEquals("1", ((TextView) show.findViewById(R.id.tv_groupshow_1)).getText().toString());
		idleUntil(() -> grid.getChildCount() == 1);
		// About 0.0006 degrees north of the creator: this joiner gets the same group.
		assertEquals(groupnum, enterCode(near, "1024", 31.2310, 121.4740));
		// Latitude 32.5 against 31.2304 is more than a degree away, so this joiner is given a
		// different group.
		assertNotEquals(groupnum, enterCode(far, "1024", 32.5, 121.4737));
		// Nothing is tapped here; the grid picks up the near joiner on its own.
		idleUntil(() -> grid.getChildCount() == 2);
		assertEquals(Arrays.asList("老王", "小李"), texts(grid));

		show.findViewById(R.id.tv_confirm).performClick();
		// Destroying the screen after confirm must unregister its finish_action receiver.
		controller.pause().stop().destroy();
		assertFalse(listening(new Intent("finish_action")));
		// Confirm started the chat for the same group.
		Intent chat = shadowOf(show).getNextStartedActivity();
		assertEquals(groupnum, chat.getStringExtra("groupnum"));
		TeamChatActivity team = Robolectric.buildActivity(TeamChatActivity.class, chat).setup().get();
		assertEquals("面对面群聊", ((TextView) team.findViewById(R.id.tv_title)).getText().toString());

		// a second group in the same run: its screen shows its members too
		controller = Robolectric.buildActivity(GroupShowActivity.class,
				create(R.id.tv_two, R.id.tv_zero, R.id.tv_four, R.id.tv_eight)).setup();
		// The new group under code 2048 lists only its creator; the members of 1024 do not carry
		// over.
		GridView members = (GridView) controller.get().findViewById(R.id.gv_teamGroup);
		idleUntil(() -> members.getChildCount() == 1);
		assertEquals(Arrays.asList("老王"), texts(members));
		controller.pause().stop().destroy();
	}

	@Test
	public void theMembersRefreshAgainWhenTheScreenComesBack() throws Exception {
		String me = signUp("13800140024", "secret1");
		String near = signUp("13800140025", "secret2");
		post("/user/updateUser.do", me, "{\"id\":\"" + me + "\",\"nickname\":\"老王\"}");
		post("/user/updateUser.do", near, "{\"id\":\"" + near + "\",\"nickname\":\"小李\"}");
		logIn("13800140024", "secret1");
		App.location.lat = 31.2304;
		App.location.lon = 121.4737;
		// Keys 1, 9, 2 and 4 make the code 1924.
		ActivityController<GroupShowActivity> controller = Robolectric.buildActivity(GroupShowActivity.class,
				create(R.id.tv_one, R.id.tv_nine, R.id.tv_two, R.id.tv_four)).setup();
		GridView grid = (GridView) controller.get().findViewById(R.id.gv_teamGroup);
		idleUntil(() -> grid.getChildCount() == 1);
		// away for longer than one 5 s refresh
		controller.pause();
		idleFor(5500);
		controller.resume();
		// The joiner arrives only after the resume, so a two-member grid shows that refreshing
		// started again.
		enterCode(near, "1924", 31.2310, 121.4740);
		idleUntil(() -> grid.getChildCount() == 2);
		assertEquals(Arrays.asList("老王", "小李"), texts(grid));
		controller.pause().stop().destroy();
	}

	/** Types a code on the face-to-face screen: answers the group screen it starts. */
	private static Intent create(int... keys) {
		// Each key is clicked in the order given; the activity finishes by itself once the code is
		// complete, and the success toast confirms it.
		CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		for (int id : keys) {
			create.findViewById(id).performClick();
		}
		idleUntil(() -> create.isFinishing());
		assertEquals("面对面建群成功", ShadowToast.getTextOfLatestToast());
		return shadowOf(create).getNextStartedActivity();
	}
}
