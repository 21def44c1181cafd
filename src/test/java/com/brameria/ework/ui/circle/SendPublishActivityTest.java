/*
 * Drives the circle feed's publish screen end to end. compose opens the feed and taps its right
 * button to reach the composer. picker taps the composer's last photo tile to reach the photo
 * selector, and back hands each finished screen's result to the screen that started it. The page
 * and send fields are set only by compose, so every test calls it before the other helpers.
 * Gallery answers media-store image queries with the files named in its static paths, which is how
 * the selector gets its photos. The tests cover gallery photos shrunk on upload, a camera shot,
 * and the refusal of an empty post and of a tenth photo.
 */
package com.brameria.ework.ui.circle;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.ui.common.PhotoZoomActivity;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendPublishActivityTest extends CircleHost {

	private CirclePageActivity page;
	private SendPublishActivity send;

	/**
	 * Sets both fields that picker and sendAndShow read; the composer is reached by tapping the
	 * feed page's right button.
	 */
	private void compose(String phone) {
		page = openCircle(phone, "秀工资");
		page.findViewById(R.id.right_btn).performClick();
		send = next(page, SendPublishActivity.class);
	}

	/** Taps the add tile (the last one) and opens the picker. */
	private SelectPhotoActivity picker() {
		// In these tests the add tile is the only child when no photo is chosen, and the third
		// child after two are chosen, so taking the last child finds it either way.
		GridView tiles = (GridView) send.findViewById(R.id.send_photos);
		tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.item_icon).performClick();
		return next(send, SelectPhotoActivity.class);
	}

	/** Hands an activity's result back to the screen that started it for a result. */
	private static void back(Activity from, Activity to) {
		// getNextStartedActivityForResult removes the recorded start from the queue, so each start
		// can be answered only once; the result code and intent are whatever the finishing screen
		// set.
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The phone's media store: the pictures on it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared by all tests through a static field; a test must fill it before registering the
		 * provider, because query loops over it and a null array would throw.
		 */
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single DATA column; projection, selection, args and order are ignored, so the rows
			// come back in the array's order.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Sends the text and waits for the screen to close; the feed reloads with its result. */
	private View sendAndShow(String content) {
		((EditText) send.findViewById(R.id.send_content)).setText(content);
		// The title bar's right button is the send action.
		send.findViewById(R.id.titlebar_right).performClick();
		// The close does not follow the click at once, so the looper is idled until the composer
		// is finishing.
		idleUntil(() -> send.isFinishing());
		back(send, page);
		ListView list = (ListView) page.findViewById(R.id.circle_xlist);
		// Each test posts as a new member, so the reloaded feed is expected to hold exactly the
		// one new post.
		idleUntil(() -> rows(list) == 1);
		return row(list, 0);
	}

	private static int[] size(String url) throws Exception {
		byte[] data = fetch(url);
		// decodeByteArray returns null for bytes it cannot decode, so a response that is not an
		// image fails here with a NullPointerException.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return new int[] { bitmap.getWidth(), bitmap.getHeight() };
	}

	@Test
	public void publishesGalleryPhotosCompressedAndTheFeedShowsThem() throws Exception {
		member("13800012101", "小明");
		// A 2000x1500 and a 300x300 picture. The end of the test expects the first back at
		// 1000x750, half on each side with the 4:3 ratio kept, and the second unchanged.
		Gallery.paths = new String[] { image("a", 2000, 1500).getPath(), image("b", 300, 300).getPath() };
		// Registering under MediaStore.AUTHORITY routes the selector's image query to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		compose("13800012101");
		SelectPhotoActivity picker = picker();
		GridView photos = (GridView) picker.findViewById(R.id.photo_list);
		// Three cells: the camera tile first (the camera test shows it alone), then the two
		// gallery photos, so the taps pick cells 1 and 2.
		idleUntil(() -> photos.getChildCount() == 3);
		photos.getChildAt(1).performClick();
		photos.getChildAt(2).performClick();
		// The preview label counts the chosen photos against a limit of nine.
		assertEquals("预览 (2/9)", ((TextView) picker.findViewById(R.id.photo_preview)).getText().toString());
		picker.findViewById(R.id.titlebar_right).performClick();
		back(picker, send);
		idleFor(100);
		// Two thumbnails plus the add tile.
		assertEquals(3, ((GridView) send.findViewById(R.id.send_photos)).getChildCount());
		View row = sendAndShow("两张");
		assertTrue(texts(row).contains("两张"));
		GridView imgs = (GridView) row.findViewById(R.id.item_imgs);
		assertEquals(2, imgs.getChildCount());
		imgs.getChildAt(0).performClick();
		// Tapping the first image opens the zoom screen at 1 of 2; its "paths" extra holds the
		// uploaded URLs that size reads.
		PhotoZoomActivity zoom = next(page, PhotoZoomActivity.class);
		TextView number = (TextView) zoom.findViewById(R.id.zoom_number);
		assertEquals("1/2", number.getText().toString());
		((ViewPager) zoom.findViewById(R.id.zoom_pager)).setCurrentItem(1);
		assertEquals("2/2", number.getText().toString());
		ArrayList<String> paths = zoom.getIntent().getStringArrayListExtra("paths");
		assertArrayEquals(new int[] { 1000, 750 }, size(paths.get(0)));
		assertArrayEquals(new int[] { 300, 300 }, size(paths.get(1)));
	}

	@Test
	public void publishesAPhotoFromTheCamera() throws Exception {
		member("13800012111", "小明");
		// No provider is set up here, so the selector shows only its camera tile.
		compose("13800012111");
		SelectPhotoActivity picker = picker();
		GridView photos = (GridView) picker.findViewById(R.id.photo_list);
		idleUntil(() -> photos.getChildCount() == 1);
		photos.getChildAt(0).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picker names the file the camera must write through the "output" extra. The test
		// puts a 640x480 picture at that path before answering RESULT_OK with no data, so the
		// photo can only come from that file.
		File shot = new File(((Uri) camera.getParcelableExtra("output")).getPath());
		image("shot", 640, 480).renameTo(shot);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		// The selector closes by itself once a shot comes back.
		assertTrue(picker.isFinishing());
		back(picker, send);
		View row = sendAndShow("拍的");
		GridView imgs = (GridView) row.findViewById(R.id.item_imgs);
		assertEquals(1, imgs.getChildCount());
		imgs.getChildAt(0).performClick();
		String url = next(page, PhotoZoomActivity.class).getIntent().getStringArrayListExtra("paths").get(0);
		// A 640x480 shot is uploaded at its own size.
		assertArrayEquals(new int[] { 640, 480 }, size(url));
	}

	@Test
	public void refusesAPostWithoutTextOrPhotosAndATenthPhoto() throws Exception {
		member("13800012121", "小明");
		// Ten tiny 20x20 pictures, one more than the selector allows.
		Gallery.paths = new String[10];
		for (int i = 0; i < 10; i++) {
			Gallery.paths[i] = image("g" + i, 20, 20).getPath();
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		compose("13800012121");
		// With neither text nor photos the send is refused with the empty-content toast; with text
		// but no photo, the toast asks for photos.
		send.findViewById(R.id.titlebar_right).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_content)).setText("没图");
		send.findViewById(R.id.titlebar_right).performClick();
		assertEquals("照片不能为空！", ShadowToast.getTextOfLatestToast());
		SelectPhotoActivity picker = picker();
		GridView photos = (GridView) picker.findViewById(R.id.photo_list);
		// Eleven adapter items, the camera tile and ten photos; the adapter count is used because
		// the grid need not draw every cell.
		idleUntil(() -> photos.getAdapter().getCount() == 11);
		for (int i = 1; i <= 10; i++) {
			row(photos, i).performClick();
		}
		// The tenth tap raises the limit-reached toast, and the label stays at nine of nine.
		assertEquals("已经达到最高选择数量", ShadowToast.getTextOfLatestToast());
		assertEquals("预览 (9/9)", ((TextView) picker.findViewById(R.id.photo_preview)).getText().toString());
		assertTrue(stored("2").isEmpty());
	}
}
