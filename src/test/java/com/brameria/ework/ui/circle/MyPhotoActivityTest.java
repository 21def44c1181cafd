/*
 * These tests cover the member album MyPhotoActivity, opened from the feed for oneself or for
 * another member. They also cover the profile's photo strip and PhotoDetailsActivity's double-tap
 * zoom and save. feed() publishes two posts of mine and one of the other member's, sets the me and
 * other fields and opens 秀工资. The other member's two-photo post is newest, so it is feed row 0.
 * Own albums allow deletion by long click; another member's album opens no dialog. Saving writes
 * the image under external storage once and refuses a second save.
 */
package com.brameria.ework.ui.circle;

import android.app.Dialog;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.circle.PublishBean;
import com.brameria.ework.widget.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MyPhotoActivityTest extends CircleHost {

	private String me, other;

	/** Me with two posts, 小红 with one of two photos after them; the feed of 秀工资 open on my phone. */
	private CirclePageActivity feed() throws Exception {
		// These are kept in fields so a test can publish more as the other member after the feed
		// is open.
		me = member("13800012201", "小明");
		other = member("13800012202", "小红");
		publish(me, "2", "第一条", image("a", 30, 20));
		publish(me, "2", "第二条", image("b", 30, 20));
		publish(other, "2", "她的", image("c", 60, 40), image("d", 30, 20));
		return openCircle("13800012201", "秀工资");
	}

	private static ListView album(MyPhotoActivity album) {
		return (ListView) album.findViewById(R.id.photolist_xlist);
	}

	@Test
	public void myAlbumGroupsPostsByDayAndDeletesOne() throws Exception {
		CirclePageActivity page = feed();
		// The page's own photo button opens my album.
		page.findViewById(R.id.circle_photo).performClick();
		MyPhotoActivity album = next(page, MyPhotoActivity.class);
		assertEquals("我的相册", ((TextView) album.findViewById(R.id.titlebar_name)).getText().toString());
		ListView list = album(album);
		idleUntil(() -> rows(list) == 2);
		// Both my posts are from today, so the first row carries the day header with the newer
		// post and the second row has only its content.
		assertEquals(Arrays.asList("今天", "第二条"), texts(row(list, 0)));
		assertEquals(Arrays.asList("第一条"), texts(row(list, 1)));
		// A long click on my own post offers deletion. Afterwards one row remains, and the server
		// keeps two posts with mine at index 1 behind the other member's newer one.
		row(list, 1).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("删除说说", ((TextView) dialog.findViewById(R.id.dialog_select0)).getText().toString());
		dialog.findViewById(R.id.dialog_select0).performClick();
		idleUntil(() -> rows(list) == 1);
		assertEquals(Arrays.asList("今天", "第二条"), texts(row(list, 0)));
		assertEquals(2, stored("2").size());
		assertEquals("第二条", stored("2").get(1).content);
	}

	@Test
	public void anotherMembersAlbumOffersNoDeletion() throws Exception {
		CirclePageActivity page = feed();
		row((ListView) page.findViewById(R.id.circle_xlist), 0).findViewById(R.id.item_photo).performClick();
		MyPhotoActivity album = next(page, MyPhotoActivity.class);
		assertEquals("小红的相册", ((TextView) album.findViewById(R.id.titlebar_name)).getText().toString());
		ListView list = album(album);
		idleUntil(() -> rows(list) == 1);
		Dialog before = ShadowDialog.getLatestDialog();
		row(list, 0).performLongClick();
		// A long click in another member's album opens no dialog, so the latest dialog is still
		// the earlier one.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(2, ((LinearLayout) row(list, 0).findViewById(R.id.item_photos)).getChildCount());
	}

	@Test
	public void profileShowsTheMembersPhotoStrip() throws Exception {
		CirclePageActivity page = feed();
		// Published after the feed opened, so the profile's strip later holds 3 photos: the two
		// from 她的 and this one.
		publish(other, "2", "又一条", image("e", 30, 20));
		row((ListView) page.findViewById(R.id.circle_xlist), 0).findViewById(R.id.item_photo).performClick();
		MyPhotoActivity album = next(page, MyPhotoActivity.class);
		album.findViewById(R.id.circle_photo).performClick();
		DetailsInfoActivity profile = next(album, DetailsInfoActivity.class);
		assertEquals("小红", ((TextView) profile.findViewById(R.id.detailsinfo_name)).getText().toString());
		LinearLayout strip = (LinearLayout) profile.findViewById(R.id.detailsinfo_photos);
		idleUntil(() -> strip.getChildCount() == 3);
		profile.findViewById(R.id.photos).performClick();
		// The strip's photos control closes the profile.
		assertTrue(profile.isFinishing());
	}

	@Test
	public void viewsAPostsPhotosZoomedAndSavesOneOnce() throws Exception {
		CirclePageActivity page = feed();
		row((ListView) page.findViewById(R.id.circle_xlist), 0).findViewById(R.id.item_photo).performClick();
		MyPhotoActivity album = next(page, MyPhotoActivity.class);
		ListView list = album(album);
		idleUntil(() -> rows(list) == 1);
		row(list, 0).performClick();
		PhotoDetailsActivity details = next(album, PhotoDetailsActivity.class);
		assertEquals("她的", ((TextView) details.findViewById(R.id.details_content)).getText().toString());
		ViewPager pager = (ViewPager) details.findViewById(R.id.details_pager);
		PhotoView photo = (PhotoView) pager.getChildAt(0);
		// The scale is read from the image matrix, which needs both a drawable and a laid-out
		// size.
		idleUntil(() -> photo.getDrawable() != null && photo.getWidth() > 0);
		float before = scale(photo);
		long now = SystemClock.uptimeMillis();
		tap(photo, now);
		// Two taps 150 ms apart make a double tap, which doubles the fitted scale.
		tap(photo, now + 150);
		assertEquals(before * 2, scale(photo), 0.01f);
		pager.setCurrentItem(1);
		PublishBean post = stored("2").get(0);
		// The saved file takes the last path segment of the second image's URL and must match the
		// served bytes exactly.
		String url = post.imgs.get(1).img;
		String name = url.substring(url.lastIndexOf('/') + 1);
		details.findViewById(R.id.titlebar_right).performClick();
		idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStorageDirectory(), "jiuniOk/image/" + name);
		assertArrayEquals(fetch(url), Files.readAllBytes(saved.toPath()));
		details.findViewById(R.id.titlebar_right).performClick();
		// A second save finds the file already there and only reports it.
		assertEquals("文件：" + name + "已存在", ShadowToast.getTextOfLatestToast());
	}

	private static float scale(View view) {
		float[] values = new float[9];
		((PhotoView) view).getImageMatrix().getValues(values);
		// MSCALE_X of the image matrix is the horizontal scale factor.
		return values[Matrix.MSCALE_X];
	}

	private static void tap(View view, long now) {
		// DOWN then UP 20 ms apart at the view's centre makes one tap.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
	}
}
