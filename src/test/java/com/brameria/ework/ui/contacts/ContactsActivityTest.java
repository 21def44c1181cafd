/*
 * Tests the contacts screen and the add screen against the test server. contact stores a friend
 * through the server, stored reads back the names kept for a user, and open builds the screen and
 * waits for its adapter to hold the expected number of friends. more taps one entry of the title
 * bar's popup. The tests cover letter groups with a side index and calling, adding by phone with
 * its checks, and deleting several friends at once.
 */
package com.brameria.ework.ui.contacts;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsActivityTest extends Host {

	private static void contact(String me, String name, String telephone) {
		// Name and phone go into the JSON text as they are, so they must not contain quotes or
		// backslashes.
		post("/work/saveWorkFriendHand.do", me, "{\"userId\":\"" + me + "\",\"content\":\"" + name
				+ "\",\"telephone\":\"" + telephone + "\"}");
	}

	/** The names the server keeps for the user, in its order. */
	private static List<String> stored(String me) {
		List<String> names = new ArrayList<String>();
		String json = post("/work/selectWorkFriend.do", me, "{\"userId\":\"" + me + "\"}");
		for (JsonElement e : JsonParser.parseString(json).getAsJsonObject()
				.getAsJsonArray("list")) {
			names.add(e.getAsJsonObject().get("content").getAsString());
		}
		return names;
	}

	private static ContactsActivity open(int count) {
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
		// Waits on the adapter count, then idles briefly so the rows are laid out before tests
		// read the children.
		idleUntil(() -> list.getAdapter().getCount() == count);
		idleFor(100);
		return contacts;
	}

	private static ListView list(ContactsActivity contacts) {
		return (ListView) contacts.findViewById(R.id.contacts_list);
	}

	/** The popup of the title bar's "更多", and one of its entries tapped. */
	private static void more(ContactsActivity contacts, int entry) {
		contacts.findViewById(R.id.right_iv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(entry).performClick();
		// Tapping an entry must also dismiss the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void friendsAreListedFromAToZWithASideIndexAndATapCallsOne() {
		String me = signUp("13801300401", "pw");
		// Twenty Z contacts with 11-digit numbers (139000001 followed by 10 to 29), one W contact
		// written with the +86 prefix, and ten A contacts: 31 in all.
		for (int i = 10; i < 30; i++) {
			contact(me, "张工" + i, "139000001" + i);
		}
		contact(me, "王五", "+8613900000200");
		for (int i = 0; i < 10; i++) {
			contact(me, "阿强" + i, "1390000030" + i);
		}
		logIn("13801300401", "pw");
		ContactsActivity contacts = open(31);
		ListView list = list(contacts);
		// Only the first row of a letter group carries the letter header.
		assertEquals(Arrays.asList("A", "阿强0", "13900000300"), texts(list.getChildAt(0)));
		assertEquals(Arrays.asList("阿强1", "13900000301"), texts(list.getChildAt(1)));
		// Fewer than ten rows fit, so the W contact at position 10 starts off screen.
		assertTrue(list.getLastVisiblePosition() < 10);

		View sidebar = contacts.findViewById(R.id.contacts_sidebar);
		// Touches the middle of the 23rd of 27 equal slots, 22.5/27 of the sidebar's height, which
		// the sidebar maps to W.
		float y = sidebar.getHeight() * 22.5f / 27;
		long now = SystemClock.uptimeMillis();
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = (TextView) contacts.findViewById(R.id.contacts_dialog);
		assertEquals("W", letter.getText().toString());
		// The pressed letter shows in a dialog while the finger is down and hides on release.
		assertTrue(letter.isShown());
		sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
		assertFalse(letter.isShown());
		idleFor(100);
		// Ten A rows come before the W row, so its adapter position is 10; subtracting the first
		// visible position after the jump gives its child index.
		View wang = list.getChildAt(10 - list.getFirstVisiblePosition());
		assertEquals(Arrays.asList("W", "王五", "+8613900000200"), texts(wang));
		assertTrue(wang.getBottom() <= list.getHeight());

		list.performItemClick(wang, 10, 10);
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The +86 prefix is dropped from the dialled number.
		assertEquals("tel:13900000200", call.getData().toString());
	}

	@Test
	public void aFriendIsAddedByNameAndPhone() {
		String me = signUp("13801300402", "pw");
		String known = signUp("13801300403", "pw");
		// The server holds a real name for this phone, and with only the phone entered, that real
		// name is what gets stored.
		server().get(UserApi.class).find(known).realname = "赵六";
		logIn("13801300402", "pw");
		ContactsActivity contacts = open(0);
		more(contacts, R.id.popup_add);
		AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class,
				shadowOf(contacts).getNextStartedActivity()).setup().get();
		EditText phone = (EditText) add.findViewById(R.id.contacts_telephone);
		phone.setText("13801300403");
		// The title bar's right text saves.
		add.findViewById(R.id.right_tv).performClick();
		idleUntil(() -> add.isFinishing());
		assertEquals(Arrays.asList("赵六"), stored(me));

		// A second add of the same phone under another name is refused and keeps the screen open.
		AddContactsActivity again = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
		((EditText) again.findViewById(R.id.contacts_content)).setText("小赵");
		((EditText) again.findViewById(R.id.contacts_telephone)).setText("13801300403");
		again.findViewById(R.id.right_tv).performClick();
		idleUntil(() -> "该联系人已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		contacts = open(1);
		// The one friend is grouped under Z.
		assertEquals(Arrays.asList("Z", "赵六", "13801300403"), texts(list(contacts).getChildAt(0)));
	}

	@Test
	public void aPhoneThatIsNotElevenDigitsOrMyOwnIsRefused() {
		String me = signUp("13801300404", "pw");
		logIn("13801300404", "pw");
		AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
		EditText phone = (EditText) add.findViewById(R.id.contacts_telephone);
		((EditText) add.findViewById(R.id.contacts_content)).setText("老钱");
		// The checks run in this order: a missing phone, a phone of ten digits, then the user's
		// own phone.
		add.findViewById(R.id.right_tv).performClick();
		assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("1380130040");
		add.findViewById(R.id.right_tv).performClick();
		assertEquals("请输入合法的联系人手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13801300404");
		add.findViewById(R.id.right_tv).performClick();
		assertEquals("不能自己添加自己", ShadowToast.getTextOfLatestToast());
		// After a wait the screen is still open and the server holds nothing for the user.
		idleFor(300);
		assertFalse(add.isFinishing());
		assertTrue(stored(me).isEmpty());
	}

	@Test
	public void severalFriendsAreDeletedAtOnce() {
		String me = signUp("13801300405", "pw");
		contact(me, "陈一", "13900000501");
		contact(me, "邓二", "13900000502");
		contact(me, "冯三", "13900000503");
		logIn("13801300405", "pw");
		ContactsActivity contacts = open(3);
		ListView list = list(contacts);
		more(contacts, R.id.popup_delete);
		assertTrue(contacts.findViewById(R.id.contacts_edit).isShown());
		TextView delete = (TextView) contacts.findViewById(R.id.contacts_delete);
		TextView select = (TextView) contacts.findViewById(R.id.contacts_select);
		// The select control toggles between all three and none.
		select.performClick();
		assertEquals("删除(3)", delete.getText().toString());
		select.performClick();
		assertEquals("删除(0)", delete.getText().toString());
		idleFor(100);
		list.getChildAt(0).performClick();
		// The list is sorted C, D, F, so rows 0 and 2 are the first and third friends and the
		// middle one is kept.
		list.getChildAt(2).performClick();
		assertEquals("删除(2)", delete.getText().toString());
		delete.performClick();
		// Deleting leaves delete mode, and the server then keeps only the middle friend.
		idleUntil(() -> !contacts.findViewById(R.id.contacts_edit).isShown());
		assertEquals(Arrays.asList("邓二"), stored(me));
		idleFor(100);
		assertEquals(1, list.getChildCount());
		assertEquals(Arrays.asList("D", "邓二", "13900000502"), texts(list.getChildAt(0)));
		// out of delete mode a finger's tap on the row calls
		float y = list.getChildAt(0).getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, y, 0));
		idleFor(300);
		// The tap outside delete mode selects nothing and places a call to the remaining friend.
		assertEquals("删除(0)", delete.getText().toString());
		assertEquals("tel:13900000502", shadowOf(contacts).getNextStartedActivity().getData().toString());
	}
}
