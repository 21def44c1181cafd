/*
 * Robolectric tests for the team profile screen reached from a team chat. They check chat-history
 * search, the member grid and team fields, owner-only renaming and logo change, clearing the chat,
 * leaving versus dissolving, and a logo upload for a team that no longer exists. Setup uses
 * `member` to create nicknamed users and optionally add them to a team through the server's
 * createGroupUser call. The screens are walked in order: team list, chat (`chat`), then profile
 * (`profile`). Results between screens are handed back by hand with `receiveResult`.
 */
package com.brameria.ework.ui.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamInfoActivityTest extends Host {

	/** The team's chat as its member opens it: 团队, then the team's row in the given list. */
	static TeamChatActivity chat(TeamActivity teams, int list) {
		ListView rows = (ListView) teams.findViewById(list);
		// The wait lets the team list finish loading. Only row 0 is tapped, so the team under test
		// must be first in that list.
		idleUntil(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		return Robolectric.buildActivity(TeamChatActivity.class, shadowOf(teams).getNextStartedActivity()).setup().get();
	}

	/** The chat's menu, then 团队资料, loaded. */
	static TeamInfoActivity profile(TeamChatActivity chat) {
		chat.findViewById(R.id.titlebar_menu).performClick();
		chat.findViewById(R.id.teamInfo).performClick();
		TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		GridView users = (GridView) info.findViewById(R.id.gv_users);
		// The profile counts as loaded once the member grid has at least one cell.
		idleUntil(() -> users.getChildCount() > 0);
		return info;
	}

	private static void say(TeamChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.input_sms)).setText(text);
		// Sending here does not wait, so several calls queue messages in order.
		chat.findViewById(R.id.send_sms).performClick();
	}

	private static TeamInfoActivity profile(String phone, int list) {
		logIn(phone, "secret1");
		// This opens the team list for `phone` and goes through `list` to the first team's chat
		// and then its profile.
		return profile(chat(Robolectric.buildActivity(TeamActivity.class).setup().get(), list));
	}

	private static String member(String phone, String nickname, String groupnum, String ownerId) {
		String id = signUp(phone, "secret1");
		// The nickname set here is what the member grid and the creator field show later, e.g.
		// "老王".
		post("/user/updateUser.do", id, "{\"id\":\"" + id + "\",\"nickname\":\"" + nickname + "\"}");
		// A null groupnum only creates the user. Otherwise the owner id posts createGroupUser,
		// adding this user to the team.
		if (groupnum != null) {
			post("/team/createGroupUser.do", ownerId, "{\"userId\":\"" + id + "\",\"groupnum\":\"" + groupnum + "\"}");
		}
		return id;
	}

	@Test
	public void findsMessagesInTheChatHistory() {
		String me = member("13800140041", "老王", null, null);
		TeamActivityTest.team(me, "泥瓦队");
		logIn("13800140041", "secret1");
		TeamChatActivity chat = chat(Robolectric.buildActivity(TeamActivity.class).setup().get(), R.id.createTeam);
		say(chat, "明天八点开工");
		say(chat, "后天休息");
		say(chat, "开工地点在东门");
		TeamInfoActivity info = profile(chat);
		info.findViewById(R.id.layout_findRecords).performClick();
		TeamChatActivity search = Robolectric.buildActivity(TeamChatActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.team_et)).setText(" 开工 ");
		search.findViewById(R.id.iv_search).performClick();
		idleUntil(() -> ((ListView) search.findViewById(R.id.lv_chatRecord)).getChildCount() == 2);
		ListView found = (ListView) search.findViewById(R.id.lv_chatRecord);
		// Each hit row shows 我 for the sender, today's date as MM月dd日, and the message text, in
		// send order.
		String day = new SimpleDateFormat("MM月dd日").format(new Date());
		assertEquals(Arrays.asList("我", day, "明天八点开工"), texts(found.getChildAt(0)));
		assertEquals(Arrays.asList("我", day, "开工地点在东门"), texts(found.getChildAt(1)));
	}

	@Test
	public void showsTheMembersAndTheOwnerRenamesChangesTheLogoAndClearsTheChat() throws Exception {
		String me = member("13800140042", "老王", null, null);
		String groupnum = TeamActivityTest.team(me, "泥瓦队");
		member("13800140043", "小李", groupnum, me);
		logIn("13800140042", "secret1");
		TeamChatActivity chat = chat(Robolectric.buildActivity(TeamActivity.class).setup().get(), R.id.createTeam);
		say(chat, "明天八点开工");
		TeamInfoActivity info = profile(chat);
		GridView users = (GridView) info.findViewById(R.id.gv_users);
		// The grid lists the owner first, then the added member, then a trailing 添加成员 cell.
		assertEquals(Arrays.asList("老王", "小李", "添加成员"),
				Arrays.asList(texts(users.getChildAt(0)).get(0), texts(users.getChildAt(1)).get(0),
						texts(users.getChildAt(2)).get(0)));
		// The profile shows name, groupnum, creator nickname and a member limit of 10.
		assertEquals(Arrays.asList("泥瓦队", groupnum, "老王", "10"), Arrays.asList(text(info, R.id.tv_teamName),
				text(info, R.id.tv_teamNumber), text(info, R.id.tv_teamCreater), text(info, R.id.tv_maxpeople)));

		info.findViewById(R.id.layout_teamName).performClick();
		Intent rename = shadowOf(info).getNextStartedActivity();
		UpdateTeamNameActivity update = Robolectric.buildActivity(UpdateTeamNameActivity.class, rename).setup().get();
		EditText name = (EditText) update.findViewById(R.id.nickname_context);
		// "泥瓦 队!" contains a space and "!", and is refused with a toast. The plain "泥瓦二队" below is
		// accepted.
		name.setText("泥瓦 队!");
		update.findViewById(R.id.titlebar_commit).performClick();
		assertEquals("团队名称不能含有特殊字符！", ShadowToast.getTextOfLatestToast());
		name.setText("泥瓦二队");
		update.findViewById(R.id.titlebar_commit).performClick();
		// The rename screen finishes only after the server accepts the name. The success toast is
		// then checked.
		idleUntil(() -> update.isFinishing());
		assertEquals("修改团队名称成功", ShadowToast.getTextOfLatestToast());
		shadowOf(info).receiveResult(rename, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals("泥瓦二队", text(info, R.id.tv_teamName));
		// The new name must reach both the profile label, through the returned result, and the
		// server's stored team.
		assertEquals("泥瓦二队", TeamActivityTest.stored(groupnum).name);

		info.findViewById(R.id.layout_teamLogo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		// The picker result carries one chosen photo. The stored logo is awaited until the server
		// holds it under a /files/ URL.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, TeamActivityTest.picked(TeamActivityTest.photo()));
		idleUntil(() -> TeamActivityTest.stored(groupnum).logo != null);
		assertTrue(TeamActivityTest.stored(groupnum).logo.contains("/files/"));

		// The one message sent earlier is in the local conversation before layout_empty is tapped.
		assertEquals(1, EMChatManager.getInstance().getConversation(groupnum).getAllMessages().size());
		info.findViewById(R.id.layout_empty).performClick();
		assertEquals("聊天记录已经清空！", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		// The chat receives info's result code. After that, both its list adapter and the
		// conversation are empty.
		shadowOf(chat).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
		assertEquals(0, ((ListView) chat.findViewById(R.id.message_chat_listview)).getAdapter().getCount());
		assertTrue(EMChatManager.getInstance().getConversation(groupnum).getAllMessages().isEmpty());
	}

	@Test
	public void aMemberMayNotRenameAndLeavesAndTheOwnerDissolves() {
		String owner = member("13800140044", "老王", null, null);
		String groupnum = TeamActivityTest.team(owner, "泥瓦队");
		String me = member("13800140045", "小李", groupnum, owner);
		// The member reaches the team through the joinTeam list, not createTeam.
		TeamInfoActivity info = profile("13800140045", R.id.joinTeam);
		info.findViewById(R.id.layout_teamName).performClick();
		assertEquals("抱歉~您不是该群群主，无法修改团队名称", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.layout_teamLogo).performClick();
		assertEquals("抱歉~您不是该群群主，无法修改头像", ShadowToast.getTextOfLatestToast());
		// Both refusals only toast. No screen is started, so there is no next started activity.
		assertNull(shadowOf(info).getNextStartedActivity());

		info.findViewById(R.id.bt_deleteAndExit).performClick();
		idleUntil(() -> info.isFinishing());
		assertEquals("退出团队成功！", ShadowToast.getTextOfLatestToast());
		// For a non-owner, bt_deleteAndExit leaves the team and returns to TeamActivity. The
		// member id is then gone from the stored team.
		assertEquals(TeamActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertFalse(TeamActivityTest.stored(groupnum).members.contains(me));

		TeamInfoActivity mine = profile("13800140044", R.id.createTeam);
		mine.findViewById(R.id.bt_deleteAndExit).performClick();
		idleUntil(() -> mine.isFinishing());
		assertEquals("团队解散成功！", ShadowToast.getTextOfLatestToast());
		// The same button for the owner dissolves the team, so the server no longer stores it.
		assertNull(TeamActivityTest.stored(groupnum));
	}

	@Test
	public void aRefusedLogoClosesTheLoadingDialogAndTheClosedScreenListensNoMore() throws Exception {
		String me = member("13800140046", "老王", null, null);
		String groupnum = TeamActivityTest.team(me, "泥瓦队");
		logIn("13800140046", "secret1");
		ActivityController<TeamInfoActivity> controller = Robolectric.buildActivity(TeamInfoActivity.class,
				new Intent().putExtra("groupnum", groupnum)).setup();
		TeamInfoActivity info = controller.get();
		idleUntil(() -> ((GridView) info.findViewById(R.id.gv_users)).getChildCount() > 0);
		// the owner dissolves the group on another phone meanwhile
		post("/team/delGroup.do", me, "{\"groupnum\":\"" + groupnum + "\"}");
		info.findViewById(R.id.layout_teamLogo).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				TeamActivityTest.picked(TeamActivityTest.photo()));
		// The logo upload meets the "团队不存在" refusal. The test then checks that no dialog is still
		// showing and that the destroyed screen no longer handles finish_action.
		idleUntil(() -> "团队不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		controller.pause().stop().destroy();
		assertFalse(listening(new Intent("finish_action")));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
