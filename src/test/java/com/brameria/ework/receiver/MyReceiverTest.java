/*
 * Pushes reach the app as JPush broadcasts, and these tests check what the receiver does with
 * them. Each push() sends ACTION_MESSAGE_RECEIVED carrying the server's JSON. The tests then read
 * the per-category counters from DBManager, the mail icon on the main screen, and the activity
 * started when a notification is opened. App.userInfo, set by logging in, decides whether a push
 * is filed at all and under which user id. Pushes sent before anyone logs in leave nothing behind.
 */
package com.brameria.ework.receiver;

import android.content.Intent;
import android.view.View;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.MessageCount;
import com.brameria.ework.bean.message.SystemDB;
import com.brameria.ework.db.DBManager;
import com.brameria.ework.db.SystemManager;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.message.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends PushHost {

	@Test
	public void pushesAreFiledAndTheMapShowsTheMailAndATappedNotificationOpensTheMessages() {
		// verifiedUser signs up, sets personValidate state "1" on the fake server's record and
		// logs in. The second test shows that an unverified user gets no subscription or friend
		// entries.
		verifiedUser("13801300001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View mail = main.findViewById(R.id.title_leftMail);
		idleFor(300);
		// The 300 ms idle lets the screen finish its startup before the icon's initial INVISIBLE
		// state is read.
		assertEquals(View.INVISIBLE, mail.getVisibility());

		push(message("push_system", "pushmessage", "系统维护通知", "pushtime", "2016-05-01 10:00"));
		// A single system push is enough to show the mail icon; push() already idles 100 ms after
		// broadcasting, so the receiver has run by now.
		assertEquals(View.VISIBLE, mail.getVisibility());
		push(message("push_subscription", "realName", "张三", "star", "4", "brief", "建筑-木工", "premoney", "200"));
		push(message("push_friend", "realName", "李四", "star", "5", "orderNumber", "N1", "useTime", "2016-05-02 08:00"));
		push(message("push_state", "type", "0", "state", "1", "orderNum", "N2", "createTime", "2016-05-01 11:00"));
		// A group push comes as ACTION_NOTIFICATION_RECEIVED with its code in EXTRA_EXTRA rather
		// than as a message, and it is counted in teamCount.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushcode\":\"push_group\"}"));
		idleFor(100);

		MessageCount count = DBManager.getMessageCount();
		// Each of the five pushes lands in its own counter, so every count is 1.
		assertEquals(1, count.systemCount);
		assertEquals(1, count.subCount);
		assertEquals(1, count.friendCount);
		assertEquals(1, count.orderCount);
		assertEquals(1, count.teamCount);
		SystemDB system = SystemManager.getSystemDBs().get(0);
		assertEquals("系统维护通知", system.pushmessage);
		// The stored row is tagged with the id of the user logged in when the push arrived.
		assertEquals(App.userInfo.id, system.userId);

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		idleFor(100);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void pushesWhileLoggedOutAreDroppedAndAnUnverifiedUserGetsNoOffers() {
		// No one is logged in here, so this push is dropped. The 0 read after login shows it was
		// not kept for later either.
		push(message("push_system", "pushmessage", "无人接收", "pushtime", "2016-05-01 10:00"));
		signUp("13801300002", "pw2");
		logIn("13801300002", "pw2");
		assertEquals(0, DBManager.getMessageCount().systemCount);
		// This user signed up without verification, so subscription and friend pushes add nothing,
		// while the system push below still counts.
		push(message("push_subscription", "realName", "张三", "star", "4"));
		push(message("push_friend", "realName", "李四", "star", "5"));
		push(message("push_system", "pushmessage", "欢迎", "pushtime", "2016-05-01 10:00"));
		MessageCount count = DBManager.getMessageCount();
		assertEquals(0, count.subCount + count.friendCount);
		assertEquals(1, count.systemCount);
	}

	@Test
	public void aTappedNotificationWithoutExtrasStillOpensTheMessages() {
		signUp("13801300003", "pw3");
		logIn("13801300003", "pw3");
		// The intent has no notification id and no extras, yet the message screen still opens.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		idleFor(100);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
	}
}
