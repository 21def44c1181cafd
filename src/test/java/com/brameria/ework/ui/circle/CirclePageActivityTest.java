/*
 * These tests cover the 秀工资 circle feed as one member sees it while other members post, comment
 * and delete through the fake server. The feed loads ten posts per page, newest first, and has a
 * load-more footer and a refresh. A post can be liked once, and comments can be plain or replies.
 * Only the author sees a delete control, and deleting a post that is already gone is refused. Each
 * test uses fresh phone numbers. open() must run before the row helpers, because it sets page and
 * list. Results are checked both on screen and in the server's stored posts.
 */
package com.brameria.ework.ui.circle;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.circle.PublishBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CirclePageActivityTest extends CircleHost {

	private CirclePageActivity page;
	private ListView list;

	/**
	 * openCircle logs in, opens the circle item in the menu and taps the circle with this name;
	 * later helpers read the two fields set here.
	 */
	private void open(String phone) {
		page = openCircle(phone, "秀工资");
		list = (ListView) page.findViewById(R.id.circle_xlist);
	}

	private void send(View row, String text) {
		((EditText) row.findViewById(R.id.circle_content)).setText(text);
		row.findViewById(R.id.circle_send).performClick();
	}

	/**
	 * Replies are children of the post row's nested item_replys list, in the order they are shown.
	 */
	private TextView reply(View row, int index) {
		return (TextView) ((ListView) row.findViewById(R.id.item_replys)).getChildAt(index);
	}

	/**
	 * The click shows a dialog, and the newest dialog is the one it opened.
	 */
	private Dialog choose(View view) {
		view.performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void picksACircleAndPagesAndRefreshesItsFeed() throws Exception {
		member("13800012001", "小明");
		String other = member("13800012002", "小红");
		// Twelve type "2" posts and one type "1" post are made; the feed shows only type "2"
		// posts, so the first page has 10 rows headed by 工资12.
		for (int i = 1; i <= 12; i++) {
			publish(other, "2", "工资" + i, image("p", 30, 20));
		}
		publish(other, "1", "心情好", image("m", 30, 20));
		open("13800012001");
		assertEquals("秀工资", ((TextView) page.findViewById(R.id.titlebar_name)).getText().toString());
		assertEquals(10, rows(list));
		// The row's texts are the author, the content, the time label, the like and comment
		// counts, the comment button and the send button.
		assertEquals(Arrays.asList("小红", "工资12", "刚刚", "赞(0)", "评论(0)", "[评论]", "发送"), texts(row(list, 0)));
		// the list's footer (加载更多), shown below the last row
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Load more adds the remaining two posts (12 rows, oldest last) and hides the footer
		// because nothing is left to load.
		more.performClick();
		idleUntil(() -> rows(list) == 12);
		assertTrue(texts(row(list, 11)).contains("工资1"));
		assertEquals(View.GONE, more.getVisibility());
		publish(other, "2", "新工资", image("n", 30, 20));
		// Refresh reloads only the first page: 10 rows, the new post on top, and the footer shown
		// again because 13 posts exceed a page.
		page.onRefresh();
		idleUntil(() -> rows(list) == 10);
		assertTrue(texts(row(list, 0)).contains("新工资"));
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void likesAPostOnce() throws Exception {
		String me = member("13800012011", "小明");
		publish(member("13800012012", "小红"), "2", "工资", image("p", 30, 20));
		open("13800012011");
		row(list, 0).findViewById(R.id.item_praise).performClick();
		// The like count becomes 1 and the server records who liked; a second tap is refused with
		// a toast and the count stays at 1.
		idleUntil(() -> texts(row(list, 0)).contains("赞(1)"));
		assertEquals(me, stored("2").get(0).praises.get(0).puserId);
		row(list, 0).findViewById(R.id.item_praise).performClick();
		idleUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(row(list, 0)).contains("赞(1)"));
	}

	@Test
	public void commentsAndRepliesButRefusesAnEmptyComment() throws Exception {
		String me = member("13800012021", "小明");
		String other = member("13800012022", "小红");
		publish(other, "2", "工资", image("p", 30, 20));
		String postId = stored("2").get(0).id;
		// The comment is stored before the feed opens, so it appears as the row's first reply.
		post("/publish/publishComment.do", other, "{\"userId\":\"" + other + "\",\"publishId\":\"" + postId
				+ "\",\"comment\":\"看看\"}");
		open("13800012021");
		// Text of spaces only is refused with the toast below.
		send(row(list, 0), "  ");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		// On another member's comment the dialog offers a reply to its author, and choosing it
		// sets the input's hint.
		Dialog dialog = choose(reply(row(list, 0), 0));
		assertEquals("回复小红", text(dialog, R.id.dialog_select0));
		dialog.findViewById(R.id.dialog_select0).performClick();
		assertEquals("回复小红", ((EditText) row(list, 0).findViewById(R.id.circle_content)).getHint().toString());
		send(row(list, 0), "谢谢");
		idleUntil(() -> texts(row(list, 0)).contains("评论(2)"));
		// The reply is stored with this member as sender and the other as target. The next comment
		// has a null target, so a chosen target holds for one send only.
		assertEquals("小明 回复 小红：谢谢", reply(row(list, 0), 1).getText().toString());
		send(row(list, 0), "不错");
		idleUntil(() -> texts(row(list, 0)).contains("评论(3)"));
		assertEquals("小明：不错", reply(row(list, 0), 2).getText().toString());
		PublishBean stored = stored("2").get(0);
		assertEquals(3, stored.comments.size());
		assertEquals(me, stored.comments.get(1).subuserId);
		assertEquals(other, stored.comments.get(1).subtouserId);
		assertNull(stored.comments.get(2).subtouserId);
	}

	@Test
	public void deletesOwnCommentAndOwnPost() throws Exception {
		String me = member("13800012031", "小明");
		publish(me, "2", "我的工资", image("p", 30, 20));
		String postId = stored("2").get(0).id;
		post("/publish/publishComment.do", me, "{\"userId\":\"" + me + "\",\"publishId\":\"" + postId
				+ "\",\"comment\":\"自评\"}");
		open("13800012031");
		Dialog dialog = choose(reply(row(list, 0), 0));
		// On one's own comment the dialog offers delete instead of reply.
		assertEquals("删除评论", text(dialog, R.id.dialog_select0));
		dialog.findViewById(R.id.dialog_select0).performClick();
		idleUntil(() -> texts(row(list, 0)).contains("评论(0)"));
		assertTrue(stored("2").get(0).comments.isEmpty());
		// Deleting the post asks for confirmation; confirming removes the row and empties the
		// server's list.
		dialog = choose(row(list, 0).findViewById(R.id.item_delete));
		assertEquals("您确定要删除说说吗？", text(dialog, R.id.dialog_content));
		dialog.findViewById(R.id.dialog_commit).performClick();
		idleUntil(() -> rows(list) == 0);
		assertTrue(stored("2").isEmpty());
	}

	@Test
	public void onlyTheAuthorDeletes() throws Exception {
		String me = member("13800012041", "小明");
		String other = member("13800012042", "小红");
		publish(other, "2", "她的", image("p", 30, 20));
		publish(me, "2", "我的", image("q", 30, 20));
		// The hard-coded id 2 is this member's post, the second one published; the checks below
		// show that row 0 is that post and carries this comment.
		post("/publish/publishComment.do", other, "{\"userId\":\"" + other + "\",\"publishId\":\"2\",\"comment\":\"赞\"}");
		open("13800012041");
		assertTrue(row(list, 0).findViewById(R.id.item_delete).isShown());
		assertFalse(row(list, 1).findViewById(R.id.item_delete).isShown());
		assertEquals("回复小红", text(choose(reply(row(list, 0), 0)), R.id.dialog_select0));
		// Deleting on the server first means the tap targets a missing post; the server's refusal
		// shows as a toast and both rows stay.
		post("/publish/deletePublish.do", me, "{\"id\":\"2\"}");
		choose(row(list, 0).findViewById(R.id.item_delete)).findViewById(R.id.dialog_commit).performClick();
		idleUntil(() -> "说说不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(list));
	}

	@Test
	public void aReplyPickedOnOnePostDoesNotCarryToAnotherPostsBox() throws Exception {
		member("13800012051", "小明");
		String other = member("13800012052", "小红");
		publish(other, "2", "甲", image("p", 30, 20));
		publish(other, "2", "乙", image("q", 30, 20));
		post("/publish/publishComment.do", other, "{\"userId\":\"" + other + "\",\"publishId\":\""
				+ stored("2").get(1).id + "\",\"comment\":\"看看\"}");
		open("13800012051");
		// A reply is chosen on post 1, then post 0's box is touched before sending. The comment on
		// post 0 is stored plain, with no target.
		choose(reply(row(list, 1), 0)).findViewById(R.id.dialog_select0).performClick();
		row(list, 0).findViewById(R.id.circle_content)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		send(row(list, 0), "好");
		idleUntil(() -> texts(row(list, 0)).contains("评论(1)"));
		assertEquals("小明：好", reply(row(list, 0), 0).getText().toString());
		PublishBean stored = stored("2").get(0);
		assertEquals("好", stored.comments.get(0).comment);
		assertNull(stored.comments.get(0).subtouserId);
	}
}
