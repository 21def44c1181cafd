/*
 * Checks the seeker-post details screen an employer reaches from the home list, comparing every
 * shown field and then the extras of the bid screen it starts.
 */
package com.brameria.ework.ui.home.people;

import android.content.Intent;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.home.common.FindCommonPriceActivity;

import org.junit.Test;

import java.util.Arrays;

import static com.brameria.ework.ui.home.work.FindWorkDetailsActivityTest.openFirstFromList;
import static com.brameria.ework.ui.home.work.FindWorkDetailsActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindPeopleDetailsActivityTest extends Host {

	@Test
	public void showsAJobSeekerAndGoesOnToBid() {
		String seeker = signUp("13800091003", "pw1003");
		// Fields are set on the server's user object, so the details screen shows this name and,
		// for sex "1", the woman icon asserted below.
		UserApi.User u = server().get(UserApi.class).find(seeker);
		u.realname = "李娟";
		u.sex = "1";
		post("/work/saveFindWork.do", seeker, "{\"userId\":\"" + seeker + "\",\"lat\":22.55,\"lon\":113.95,\"address\":"
				+ "\"深圳市南山区海岸城\",\"brief\":\"家政-保洁\",\"useTime\":\"2030-01-02 08:00:00\",\"useEndTime\":"
				+ "\"2030-01-03 08:00:00\",\"money\":\"120\",\"content\":\"周末可做\",\"unit\":\"天\"}");
		String postId = server().get(WorkApi.class).posts(seeker).get(0).id;
		// The post lies at latitude 22.55 and the viewer at 22.54. That 0.01 degree gap is about
		// 1.1 km, the distance the screen shows.
		FindPeopleDetailsActivity details = openFirstFromList("13800091004", false, FindPeopleDetailsActivity.class);
		assertEquals(Arrays.asList("李娟", "已接单 0", "家政-保洁", "2030-01-02 08:00:00", "120元/天", "周末可做",
				"深圳市南山区海岸城", "距离1.1km"), shown(details, R.id.details_name, R.id.details_count, R.id.details_brief,
				R.id.details_usetime, R.id.details_price, R.id.details_content, R.id.details_address, R.id.details_length));
		assertEquals(R.drawable.e_sex_woman_icon, shadowOf(details.findViewById(R.id.details_sex).getBackground())
				.getCreatedFromResId());

		details.findViewById(R.id.details_btn).performClick();
		Intent bid = shadowOf(details).getNextStartedActivity();
		assertEquals(FindCommonPriceActivity.class.getName(), bid.getComponent().getClassName());
		// On this side the bid screen gets the seeker post's id under workfindingId, plus brief
		// and unit so the price is given per day.
		assertEquals(Arrays.asList(postId, "家政-保洁", "天"), Arrays.asList(bid.getStringExtra("workfindingId"),
				bid.getStringExtra("brief"), bid.getStringExtra("unit")));
	}
}
