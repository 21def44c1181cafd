/*
 * Robolectric tests that drive the team chat screen for a newly signed-up owner of a new team.
 * They cover sending text after choosing a camera background, refusing blank input, and two chat
 * instances open at once. `open` builds the account, the team and the login in that order, then
 * starts the chat from an intent. The background test walks chat, team info, set background and
 * camera, and feeds each result back by hand while the chat is stopped. Each test uses its own
 * phone number, so accounts from different tests never share a name.
 */
package com.brameria.ework.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.ework.Host;
import com.brameria.ework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamChatActivityTest extends Host {

	/**
	 * Sign-up comes first because the team is created under the returned user id. The login
	 * follows, so the chat opens as that user.
	 */
	private ActivityController<TeamChatActivity> open(String phone) {
		String me = signUp(phone, "secret1");
		String groupnum = TeamActivityTest.team(me, "泥瓦队");
		logIn(phone, "secret1");
		// The chat is keyed by the team's groupnum from `team`. It also gets type "0" and the same
		// display name used at creation.
		Intent intent = new Intent().putExtra("groupnum", groupnum).putExtra("type", "0").putExtra("name", "泥瓦队");
		return Robolectric.buildActivity(TeamChatActivity.class, intent).setup();
	}

	@Test
	public void sendsTextAndSeesItOnTheChosenBackground() throws Exception {
		ActivityController<TeamChatActivity> controller = open("13800140031");
		TeamChatActivity chat = controller.get();
		chat.findViewById(R.id.titlebar_menu).performClick();
		chat.findViewById(R.id.teamInfo).performClick();
		// The team info intent is kept so its result can later be handed back to the chat that
		// started it.
		Intent infoIntent = shadowOf(chat).getNextStartedActivity();
		// The chat is paused and stopped as it would be under the info screen;
		// `restart().resume()` further down brings it back.
		controller.pause().stop();
		TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, infoIntent).setup().get();
		info.findViewById(R.id.layout_setBackground).performClick();
		SetBackgroundActivity set = Robolectric.buildActivity(SetBackgroundActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// External storage is reported mounted before the camera row is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		set.findViewById(R.id.layout_camera).performClick();
		Intent camera = shadowOf(set).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real photo is written to the output path the capture intent names, as a camera app
		// would write it. The result below can therefore carry null data.
		Files.copy(TeamActivityTest.photo().toPath(), new File(output.getPath()).toPath());
		shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);
		set.finish();
		info.finish();
		// The info screen answers RESULT_CANCELED, yet the test expects the background chosen
		// there to appear after the chat restarts.
		shadowOf(chat).receiveResult(infoIntent, Activity.RESULT_CANCELED, null);
		controller.restart().resume();

		assertTrue(chat.findViewById(R.id.layout_char).getBackground() instanceof BitmapDrawable);
		ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
		((EditText) chat.findViewById(R.id.input_sms)).setText("明天八点开工");
		chat.findViewById(R.id.send_sms).performClick();
		// Sending is followed by a wait, because the new row only shows once `idleUntil` sees the
		// list has children.
		idleUntil(() -> list.getChildCount() > 0);
		assertEquals(Arrays.asList("明天八点开工"), texts(list.getChildAt(list.getChildCount() - 1)));
		// A successful send empties the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.input_sms)).getText().toString());
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		TeamChatActivity chat = open("13800140032").get();
		ListView list = (ListView) chat.findViewById(R.id.message_chat_listview);
		int before = list.getAdapter().getCount();
		((EditText) chat.findViewById(R.id.input_sms)).setText("  ");
		chat.findViewById(R.id.send_sms).performClick();
		assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, list.getAdapter().getCount());
	}

	@Test
	public void twoOpenChatsEachOpenTheirOwnMenuAndStopListeningOnceClosed() {
		ActivityController<TeamChatActivity> first = open("13800140033");
		// The second chat reuses the first chat's intent, so both show the same team.
		ActivityController<TeamChatActivity> second = Robolectric.buildActivity(TeamChatActivity.class,
				first.get().getIntent()).setup();
		first.get().findViewById(R.id.titlebar_menu).performClick();
		assertEquals(View.VISIBLE, first.get().findViewById(R.id.menu).getVisibility());
		// Tapping the menu in one instance shows only that instance's menu; the other's stays
		// GONE.
		assertEquals(View.GONE, second.get().findViewById(R.id.menu).getVisibility());
		first.pause().stop().destroy();
		second.pause().stop().destroy();
		// After both instances are destroyed, `listening` must report nothing still handling a
		// finish_action broadcast.
		assertFalse(listening(new Intent("finish_action")));
	}
}
