/*
 * Opens the zoom screen on the second of two 400x300 photos kept by the test server and checks the
 * page counter. It also checks that a double tap doubles the picture's scale, that a second one
 * restores the fitted scale, and that paging back updates the counter. shown, scale and doubleTap
 * read and drive the page currently in view.
 */
package com.brameria.ework.ui.common;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.widget.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

public class PhotoZoomActivityTest extends Host {

	@Test
	public void showsPhotosFullScreenAndZoomsOnDoubleTap() throws IOException {
		Robolectric.buildActivity(MainActivity.class).setup();
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList(photo("a"), photo("b")));
		PhotoZoomActivity zoom = Robolectric.buildActivity(PhotoZoomActivity.class,
				new Intent().putStringArrayListExtra("paths", paths).putExtra("position", 1)).setup().get();
		ViewPager pager = (ViewPager) zoom.findViewById(R.id.zoom_pager);
		assertEquals("2/2", text(zoom, R.id.zoom_number));
		PhotoView photo = shown(pager);
		// The picture arrives asynchronously, so the fitted scale is read only once the drawable
		// is set.
		idleUntil(() -> photo.getDrawable() != null);
		float fit = scale(photo);
		doubleTap(photo);
		assertEquals(2 * fit, scale(photo), 0.01f);
		doubleTap(photo);
		assertEquals(fit, scale(photo), 0.01f);

		pager.setCurrentItem(0);
		assertEquals("1/2", text(zoom, R.id.zoom_number));
	}

	/** A 400x300 JPEG the server serves. */
	private static String photo(String name) throws IOException {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank black RGB image encoded as JPEG; storeFile returns the string the zoom screen
		// receives as a path.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		return server().storeFile(name + ".jpg", jpeg.toByteArray());
	}

	/** The page on screen. */
	private static PhotoView shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page in view is the child whose left edge sits at the pager's scroll offset; the
			// other children are neighbouring pages off screen.
			if (page.getLeft() == pager.getScrollX()) {
				return (PhotoView) page;
			}
		}
		throw new AssertionError("no page shown");
	}

	private static float scale(PhotoView photo) {
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		// The image matrix's horizontal scale factor.
		return values[Matrix.MSCALE_X];
	}

	private static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Two down-up pairs at the centre, 100 ms apart with each up 50 ms after its down, fall
		// within the platform's double-tap timeout.
		for (long at : new long[] { t, t + 100 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	private static String text(PhotoZoomActivity zoom, int id) {
		return ((android.widget.TextView) zoom.findViewById(id)).getText().toString();
	}
}
