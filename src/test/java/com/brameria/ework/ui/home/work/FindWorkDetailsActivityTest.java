/*
 * Tests the employer-post details screen a seeker opens from the home list, and holds two helpers
 * the seeker-side details test also imports. openFirstFromList logs in the viewer and sets the app
 * side and location. It then polls the list until a post row can be clicked, and builds the screen
 * that click starts. shown gathers view texts in the order given, so a whole screen can be
 * compared as one list.
 */
package com.brameria.ework.ui.home.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonListActivity;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindWorkDetailsActivityTest extends Host {

	/** Logs in at a located place on the given side, opens the list and taps its first post: the details screen. */
	public static <T extends Activity> T openFirstFromList(String phone, boolean isWork, Class<T> screen) {
		signUp(phone, "pw" + phone);
		logIn(phone, "pw" + phone);
		// isWork picks which side's posts the list loads; the location is marked as a successful
		// fix at a set point.
		App.isWork = isWork;
		App.location.lat = 22.54;
		App.location.lon = 113.95;
		App.location.isSuccess = true;
		FindCommonListActivity list = Robolectric.buildActivity(FindCommonListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list_xlist);
		// Rows arrive asynchronously. Each poll repopulates the ListView and clicks the first
		// child that has an item_brief view, skipping children without one. Returning true ends
		// the wait after exactly one click.
		idleUntil(() -> {
			shadowOf(rows).populateItems();
			for (int i = 0; i < rows.getChildCount(); i++) {
				View row = rows.getChildAt(i);
				if (row.findViewById(R.id.item_brief) != null) {
					row.performClick();
					return true;
				}
			}
			return false;
		});
		Intent details = shadowOf(list).getNextStartedActivity();
		// Fails early if the row opened a different screen than the caller asked for.
		assertEquals(screen.getName(), details.getComponent().getClassName());
		return Robolectric.buildActivity(screen, details).setup().get();
	}

	/** The texts of these views. */
	public static List<String> shown(Activity activity, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) activity.findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void showsAJobPostAndGoesOnToBidOrToThePoster() {
		String boss = signUp("13800091001", "pw1001");
		// Set on the server's user object, so the details screen shows it as the poster's name.
		server().get(UserApi.class).find(boss).realname = "陈建国";
		// The post sits 0.01 degrees of latitude from the viewer. Its peoplenum 3 and paytype 1
		// show as 3人 and 在线支付.
		post("/work/saveRecruitInfor.do", boss, "{\"userId\":\"" + boss + "\",\"lat\":22.55,\"lon\":113.95,\"address\":"
				+ "\"深圳市南山区后海大道\",\"brief\":\"建筑-木工\",\"useTime\":\"2030-01-02 08:00:00\",\"premoney\":\"180\","
				+ "\"peoplenum\":\"3\",\"paytype\":\"1\",\"content\":\"装修木工活\",\"unit\":\"天\"}");
		String postId = server().get(WorkApi.class).posts(boss).get(0).id;
		FindWorkDetailsActivity details = openFirstFromList("13800091002", true, FindWorkDetailsActivity.class);
		assertEquals(Arrays.asList("陈建国", "已交易0单", "建筑-木工", "2030-01-02 08:00:00", "180元/天", "3人", "在线支付",
				"装修木工活", "深圳市南山区后海大道"), shown(details, R.id.details_realname, R.id.details_receivingcount,
				R.id.details_brief, R.id.details_usetime, R.id.details_premoney, R.id.details_peoplenum,
				R.id.details_paytype, R.id.details_content, R.id.details_address));
		// A poster with no ratings shows zero stars.
		assertEquals(0f, ((RatingBar) details.findViewById(R.id.details_star)).getRating(), 0f);

		// Tapping the name opens the info screen for the poster's user id.
		details.findViewById(R.id.details_realname).performClick();
		Intent poster = shadowOf(details).getNextStartedActivity();
		assertEquals(FindWorkInfoActivity.class.getName(), poster.getComponent().getClassName());
		assertEquals(boss, poster.getStringExtra("userId"));
		details.findViewById(R.id.details_commit).performClick();
		Intent bid = shadowOf(details).getNextStartedActivity();
		assertEquals(FindCommonPriceActivity.class.getName(), bid.getComponent().getClassName());
		// On this side the post id goes under workemployId.
		assertEquals(Arrays.asList(postId, "建筑-木工", "天"), Arrays.asList(bid.getStringExtra("workemployId"),
				bid.getStringExtra("brief"), bid.getStringExtra("unit")));
	}
}
