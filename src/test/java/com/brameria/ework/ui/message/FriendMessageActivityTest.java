/*
 * Tests the friend-invitation flow. An employer posts a job straight to a friend through the test
 * server, and the resulting invitation is pushed to the user. The user opens it from
 * FriendListActivity and accepts or refuses it. The employer field must be set by signUp before
 * invited() reads it. Assertions cover the list row, the detail screen, the server's orders and
 * invitations, and DBManager's unread friend count.
 */
package com.brameria.ework.ui.message;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.db.DBManager;
import com.brameria.ework.receiver.PushHost;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.common.NavigationActivity;
import com.brameria.ework.ui.home.common.FindCommonOrderActivity;
import com.brameria.ework.ui.home.work.FindWorkInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendMessageActivityTest extends PushHost {

	/**
	 * Set at the start of each test. invited() sends its request as this user.
	 */
	private String employer;

	/** An employer who has me among his work friends sends me a job first, and the server pushes it. */
	private void invited(String me, String brief) {
		// The request body is built by string concatenation, so brief is inserted as is and is
		// expected to hold no quote characters.
		post("/work/saveFriendEmpoy.do", employer, "{\"userId\":\"" + employer + "\",\"friendId\":\"" + me
				+ "\",\"lat\":\"30.5\",\"lon\":\"114.3\",\"address\":\"武汉光谷\",\"brief\":\"" + brief
				+ "\",\"useTime\":\"2030-05-02 08:00:00\",\"premoney\":\"180\",\"peoplenum\":\"1\",\"paytype\":\"1\","
				+ "\"content\":\"自带工具\",\"unit\":\"天\"}");
		// Takes the newest invitation the server holds for me and marks it as a friend push. The
		// pushed message therefore carries the server's own fields, such as the order it belongs
		// to.
		List<Map<String, Object>> invitations = server().get(WorkApi.class).invitations(me);
		Map<String, Object> push = invitations.get(invitations.size() - 1);
		push.put("pushcode", "push_friend");
		push(push);
	}

	/**
	 * Taps a row of the friend list and builds the message screen from the intent that tap
	 * started. The list is populated first so the row view exists.
	 */
	private FriendMessageActivity open(FriendListActivity list, int row) {
		ListView rows = MessageActivityTest.list(list, R.id.message_list);
		rows.performItemClick(rows.getChildAt(row), row, row);
		return Robolectric.buildActivity(FriendMessageActivity.class, shadowOf(list).getNextStartedActivity()).setup()
				.get();
	}

	@Test
	public void anAcceptedInvitationJoinsTheOrder() {
		employer = signUp("13801300201", "pw");
		// Setting realname on the server's record is how the employer's name reaches the list row
		// and the offer.
		server().get(UserApi.class).find(employer).realname = "王老板";
		String me = verifiedUser("13801300202");
		invited(me, "装修-瓦工");
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		ListView rows = MessageActivityTest.list(list, R.id.message_list);
		// The row shows name, price built from premoney 180 and unit 天 as 180元/天, brief, address,
		// and the use time cut from 2030-05-02 08:00:00 to minutes.
		assertEquals(Arrays.asList("王老板", "180元/天", "装修-瓦工", "武汉光谷", "用工时间：2030-05-02 08:00"),
				texts(rows.getChildAt(0)));
		FriendMessageActivity offer = open(list, 0);
		assertTrue(texts(offer.getWindow().getDecorView())
				.containsAll(Arrays.asList("王老板", "装修-瓦工", "180元/天", "1人", "在线支付", "自带工具", "武汉光谷")));
		offer.findViewById(R.id.message_agree).performClick();
		idleUntil(() -> offer.isFinishing());
		// Accepting finishes the offer and starts the order screen with the new order's id and
		// type 1.
		Intent order = shadowOf(offer).getNextStartedActivity();
		assertEquals(FindCommonOrderActivity.class.getName(), order.getComponent().getClassName());
		WorkApi.Order joined = server().get(WorkApi.class).orders(me).get(0);
		assertEquals(joined.id, order.getStringExtra("id"));
		assertEquals("1", order.getStringExtra("type"));
		// The joined member is paid the posted premoney, 180.
		assertEquals("180", joined.members.get(0).money);
		// Answering the invitation clears the unread friend count.
		assertEquals(0, DBManager.getMessageCount().friendCount);
		FindCommonOrderActivity shown = Robolectric.buildActivity(FindCommonOrderActivity.class, order).setup().get();
		// The order screen loads its data asynchronously, so the test waits for the order number
		// before checking the other fields.
		idleUntil(() -> texts(shown.getWindow().getDecorView()).contains("订单编号：" + joined.orderNum));
		assertTrue(texts(shown.getWindow().getDecorView()).containsAll(Arrays.asList("订单状态：派单成功", "王老板")));

		// Reopening the same row shows it as answered: the agree button reads 已同意 and the refuse
		// button is hidden.
		FriendMessageActivity answered = open(list, 0);
		assertEquals("已同意", ((Button) answered.findViewById(R.id.message_agree)).getText().toString());
		assertFalse(answered.findViewById(R.id.message_refuse).isShown());
	}

	@Test
	public void aRefusedInvitationIsDeclinedAtTheServerAndTheOfferLeadsToItsPlaceAndItsSender() {
		employer = signUp("13801300203", "pw");
		String me = verifiedUser("13801300204");
		invited(me, "搬运-装卸");
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		FriendMessageActivity offer = open(list, 0);
		// The details button opens the sender's profile with the employer's id as userId.
		offer.findViewById(R.id.details_chakan).performClick();
		Intent profile = shadowOf(offer).getNextStartedActivity();
		assertEquals(FindWorkInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(employer, profile.getStringExtra("userId"));
		offer.findViewById(R.id.message_refuse).performClick();
		idleUntil(() -> offer.isFinishing());
		// Refusing leaves no invitation for me and no order.
		assertTrue(server().get(WorkApi.class).invitations(me).isEmpty());
		assertTrue(server().get(WorkApi.class).orders(me).isEmpty());

		FriendMessageActivity refused = open(list, 0);
		assertEquals("已拒绝", ((Button) refused.findViewById(R.id.message_refuse)).getText().toString());
		assertFalse(refused.findViewById(R.id.message_refuse).isClickable());
		// The location button passes the invitation's latitude, 30.5, to the navigation screen and
		// closes the message screen.
		refused.findViewById(R.id.details_location).performClick();
		Intent navigation = shadowOf(refused).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
		assertEquals("30.5", navigation.getStringExtra("lat"));
		assertTrue(refused.isFinishing());
	}

	@Test
	public void anInvitationAnsweredOnAnotherDeviceIsRefusedWithTheServersMessage() {
		employer = signUp("13801300205", "pw");
		String me = verifiedUser("13801300206");
		invited(me, "保洁");
		// The employer's first order is the one the invitation created. Rejecting it directly at
		// the server stands for an answer given on another device.
		WorkApi.Order order = server().get(WorkApi.class).orders(employer).get(0);
		post("/work/updateFriendReject.do", me, "{\"userId\":\"" + me + "\",\"orderNumber\":\"" + order.orderNum + "\"}");
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		FriendMessageActivity offer = open(list, 0);
		offer.findViewById(R.id.message_agree).performClick();
		idleUntil(() -> "该邀请已处理".equals(ShadowToast.getTextOfLatestToast()));
		// When the server refuses the answer, the screen stays open and the friend message still
		// counts as unread.
		assertFalse(offer.isFinishing());
		assertEquals(1, DBManager.getMessageCount().friendCount);
	}
}
