/*
 * Checks the trade search screen. Typing a term or tapping a hot term shows matching second-level
 * trades, and a pick drills into the third-level ones. Committing a full trade opens the find-work
 * post screen with that trade as its brief. Search terms go into a history list that a later
 * screen shows and that can be cleared. open builds a screen and gives it time to load, row finds
 * a list row by its text, and brief reads and checks the next screen's intent.
 */
package com.brameria.ework.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.home.work.FindWorkCommitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTextActivityTest extends PostingHost {

	/** A fresh install keeps no searches (here the app's database outlives a test). */
	@Test
	public void findsATradeByTextOrHotTermAndRemembersTheTerms() {
		// The three hiring posts are under 建筑-木工 (two) and 家政-保洁 (one); the hot list is then
		// expected to show 木工 and 保洁.
		UserApi.User boss = user("13800009301", "李老板", "0", "4");
		hire(boss.id, 0.01, "建筑-木工-装修木工", "300");
		hire(boss.id, 0.01, "建筑-木工-家具木工", "320");
		hire(boss.id, 0.01, "家政-保洁", "150");
		UserApi.User me = user("13800009302", "王师傅", "0", "0");
		logIn(me.telephone, "pw" + me.telephone);
		// The located street fills the sentence checked later, 我在 深南大道 找 ... 的工作.
		located();
		SearchTextActivity search = open();
		idleUntil(() -> texts(search.findViewById(R.id.search_list_hots)).equals(Arrays.asList("木工", "保洁")));

		((EditText) search.findViewById(R.id.search_name)).setText("木");
		search.findViewById(R.id.search_commit).performClick();
		idleUntil(() -> search.findViewById(R.id.search_list_search1).isShown());
		// A second-level match is shown with its first-level trade on the next row, prefixed by
		// dashes.
		assertEquals(Arrays.asList("木工", " -- 建筑"), texts(search.findViewById(R.id.search_list_search1)));
		row(search, R.id.search_list_search1, "木工").performClick();
		idleUntil(() -> search.findViewById(R.id.search_list_search2).isShown());
		// Committing with a second-level trade but no third-level one is refused with a toast
		// asking for a category.
		search.findViewById(R.id.search_commit).performClick();
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		row(search, R.id.search_list_search2, "装修木工").performClick();
		assertTrue(texts(search.findViewById(R.id.search_list_search2)).contains("我在 深南大道 找 建筑-木工-装修木工 的工作"));
		search.findViewById(R.id.search_commit).performClick();
		assertEquals("建筑-木工-装修木工", brief(search));

		SearchTextActivity again = open();
		idleUntil(() -> texts(again.findViewById(R.id.search_list_hots)).contains("保洁"));
		row(again, R.id.search_list_hots, "保洁").performClick();
		idleUntil(() -> again.findViewById(R.id.search_list_search1).isShown());
		row(again, R.id.search_list_search1, "保洁").performClick();// 保洁 has no third level
		// The next screen is therefore started straight from the row, so the test waits until an
		// intent is queued instead of clicking commit.
		idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals("家政-保洁", brief(again));

		SearchTextActivity third = open();
		// History lists the newest term first: the hot term 保洁, then the typed 木 rather than the
		// trade it led to, with the clear row last.
		assertEquals(Arrays.asList("保洁", "木", "清除历史记录"), texts(third.findViewById(R.id.search_list_history)));
		row(third, R.id.search_list_history, "清除历史记录").performClick();
		idleUntil(() -> texts(third.findViewById(R.id.search_list_history)).equals(Arrays.asList("清除历史记录")));
	}

	@Test
	public void refusesAnEmptyTermAndSaysWhenNothingIsFound() {
		located();
		SearchTextActivity search = open();
		((EditText) search.findViewById(R.id.search_name)).setText("  ");
		search.findViewById(R.id.search_commit).performClick();
		assertEquals("搜索条件不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_name)).setText("飞行员");
		search.findViewById(R.id.search_commit).performClick();
		idleUntil(() -> "没有搜索到相关结果！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(search.findViewById(R.id.search_list_search1).isShown());
		// A term with no results is still kept in the history.
		assertTrue(texts(search.findViewById(R.id.search_list_history)).contains("飞行员"));
	}

	private static SearchTextActivity open() {
		SearchTextActivity search = Robolectric.buildActivity(SearchTextActivity.class).setup().get();
		// The history list is read straight after open without waiting, so the screen's start-up
		// work is given 200 ms here.
		idleFor(200);
		return search;
	}

	/** The row of a list that shows the text. */
	private static View row(SearchTextActivity search, int list, String text) {
		ViewGroup rows = (ViewGroup) search.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(text)) {
				return rows.getChildAt(i);
			}
		}
		// Failing lists the texts the list did show, so a missing row is easy to spot.
		throw new AssertionError(text + " not in " + texts(rows));
	}

	/** The trade the next screen, the find-work post, was opened for. */
	private static String brief(SearchTextActivity search) {
		// getNextStartedActivity takes the intent off the queue, so each call reads a different
		// started screen.
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(FindWorkCommitActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("brief");
	}
}
