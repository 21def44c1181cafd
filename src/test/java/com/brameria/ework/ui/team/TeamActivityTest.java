package com.brameria.ework.ui.team;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.TeamApi;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamActivityTest extends Host {

	/** A fixed team created from the owner's device; answers its group number. */
	static String team(String ownerId, String name) {
		String json = post("/team/createTeam.do", ownerId,
				"{\"userId\":\"" + ownerId + "\",\"teamName\":\"" + name + "\",\"teamCount\":\"10\"}");
		return JsonParser.parseString(json).getAsJsonObject().get("groupnum").getAsString();
	}

	static TeamApi.Team stored(String groupnum) {
		return server().get(TeamApi.class).find(groupnum);
	}

	@Test
	public void listsMyCreatedAndJoinedTeamsAndARowOpensItsChat() {
		String me = signUp("13800140001", "secret1");
		String other = signUp("13800140002", "secret2");
		team(me, "我的队");
		String joined = team(other, "木工队");
		post("/team/createGroupUser.do", other, "{\"userId\":\"" + me + "\",\"groupnum\":\"" + joined + "\"}");
		logIn("13800140001", "secret1");
		TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
		ListView created = (ListView) activity.findViewById(R.id.createTeam);
		ListView join = (ListView) activity.findViewById(R.id.joinTeam);
		idleUntil(() -> created.getChildCount() == 1 && join.getChildCount() == 1);
		assertEquals(Arrays.asList("我的队", "(1人)"), texts(created.getChildAt(0)));
		assertEquals(Arrays.asList("木工队", "(2人)"), texts(join.getChildAt(0)));
		join.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(joined, intent.getStringExtra("groupnum"));
		TeamChatActivity chat = Robolectric.buildActivity(TeamChatActivity.class, intent).setup().get();
		assertEquals("木工队", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(chat.findViewById(R.id.message_chat_listview));
	}

	@Test
	public void createsMyTeamWithNameLogoAndSizeAndASecondIsRefused() throws Exception {
		String me = signUp("13800140003", "secret3");
		logIn("13800140003", "secret3");
		TeamActivity teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
		teams.findViewById(R.id.titlebar_right).performClick();
		idleUntil(() -> shadowOf(teams).peekNextStartedActivity() != null);
		CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class,
				shadowOf(teams).getNextStartedActivity()).setup().get();
		create.findViewById(R.id.createteam_icon).performClick();
		Intent pick = shadowOf(create).getNextStartedActivity();
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked(photo()));
		((EditText) create.findViewById(R.id.et_inputTemaName)).setText("瓦工队");
		((EditText) create.findViewById(R.id.tv_teamMaxPeople)).setText("8");
		create.findViewById(R.id.save_createInfo).performClick();
		idleUntil(() -> create.isFinishing());
		assertEquals("创建团队成功", ShadowToast.getTextOfLatestToast());
		Intent info = shadowOf(create).getNextStartedActivity();
		TeamApi.Team team = stored(info.getStringExtra("groupnum"));
		assertEquals("瓦工队", team.name);
		assertEquals("8", team.maxpeople);
		assertEquals(me, team.ownerId);
		assertTrue(team.logo.contains("/files/"));
		TeamInfoActivity shown = Robolectric.buildActivity(TeamInfoActivity.class, info).setup().get();
		TextView name = (TextView) shown.findViewById(R.id.tv_teamName);
		idleUntil(() -> "瓦工队".equals(name.getText().toString()));

		teams.findViewById(R.id.titlebar_right).performClick();
		idleUntil(() -> "对不起，你已经创建过团队。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theTeamNameIsCheckedAndTheServerRefusesATeamMadeMeanwhile() {
		String me = signUp("13800140004", "secret4");
		logIn("13800140004", "secret4");
		CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
		EditText name = (EditText) create.findViewById(R.id.et_inputTemaName);
		name.setText("瓦工 队!");
		create.findViewById(R.id.save_createInfo).performClick();
		assertEquals("团队名称不能含有特殊字符！", ShadowToast.getTextOfLatestToast());
		team(me, "别的队");
		name.setText("瓦工队");
		create.findViewById(R.id.save_createInfo).performClick();
		idleUntil(() -> "对不起，你已经创建过团队。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(create.findViewById(R.id.save_createInfo).isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theChatServiceTellsMeIWasRemovedAndATeamWasDissolved() throws Exception {
		String owner = signUp("13800140005", "secret5");
		String other = signUp("13800140006", "secret6");
		String me = signUp("13800140007", "secret7");
		String removed = team(owner, "木工队");
		String dissolved = team(other, "瓦工队");
		post("/team/createGroupUser.do", owner, "{\"userId\":\"" + me + "\",\"groupnum\":\"" + removed + "\"}");
		post("/team/createGroupUser.do", other, "{\"userId\":\"" + me + "\",\"groupnum\":\"" + dissolved + "\"}");
		logIn("13800140007", "secret7");
		TeamActivity teams = Robolectric.buildActivity(TeamActivity.class).setup().get();
		ListView join = (ListView) teams.findViewById(R.id.joinTeam);
		idleUntil(() -> join.getChildCount() == 2);
		TeamChatActivity chat = TeamInfoActivityTest.chat(teams, R.id.joinTeam);
		TeamInfoActivity info = TeamInfoActivityTest.profile(chat);
		post("/team/delGroupToUser.do", owner, "{\"deleteUserId\":\"" + me + "\",\"groupnum\":\"" + removed + "\"}");
		post("/team/delGroup.do", other, "{\"groupnum\":\"" + dissolved + "\"}");
		idleFor(1000);
		// the chat service tells the device on its own thread
		Thread service = new Thread(() -> {
			for (GroupChangeListener listener : EMGroupManager.getInstance().getGroupChangeListeners()) {
				listener.onUserRemoved(removed, "木工队");
				listener.onGroupDestroy(dissolved, "瓦工队");
			}
		});
		service.start();
		service.join();
		idleUntil(() -> chat.isFinishing() && info.isFinishing() && join.getChildCount() == 0);
		ShadowNotificationManager notices = shadowOf((NotificationManager) teams.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals("当前用户被管理员移除出群聊", notices.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("瓦工队被创建者解散", notices.getNotification(4).extras.getString(Notification.EXTRA_TEXT));
		assertFalse(stored(removed).members.contains(me));
	}

	/** A picture on the device, as the album holds it. */
	static File photo() throws Exception {
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** What SelectPhotoActivity answers when one picture is chosen. */
	static Intent picked(File file) {
		PhotoBean bean = new PhotoBean();
		bean.path = file.getAbsolutePath();
		ArrayList<PhotoBean> list = new ArrayList<PhotoBean>();
		list.add(bean);
		return new Intent().putExtra("extra_list_select", list);
	}
}
