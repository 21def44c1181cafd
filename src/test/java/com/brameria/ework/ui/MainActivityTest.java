/*
 * These tests cover the main screen from a cold start. Logged out, it shows the map and a drawer
 * menu, and the back key first closes the drawer, then asks to confirm exit. Every start also
 * compares the app's version with what CommonApi.release put on the fake server. A forced update
 * downloads the served APK and starts an install, an optional one offers ignore or update, and an
 * equal version shows no dialog.
 */
package com.brameria.ework.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.dialog.DownloadDialog;
import com.brameria.ework.dialog.NoInputContentDialog;
import com.brameria.ework.server.CommonApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Host {

	/**
	 * The 500 ms idle lets startup requests, including the version check, be answered before a
	 * test looks at the screen.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(500);
		return activity;
	}

	@Test
	public void startsLoggedOutWithMapAndMenuThatOpensAndCloses() {
		MainActivity activity = start();
		assertNull(App.userInfo);
		assertNotNull(activity.findViewById(R.id.frame_content).findViewById(R.id.map_mapview));
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		activity.findViewById(R.id.title_leftCircleImage).performClick();
		frames(activity, 1000);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// With the drawer open, back only closes it; no dialog appears until the next press.
		activity.onBackPressed();
		frames(activity, 1000);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertNull(ShadowDialog.getLatestDialog());
		// With the drawer closed, back opens the exit confirmation instead of leaving.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NoInputContentDialog && dialog.isShowing());
		assertEquals("您确定要退出？", ((TextView) dialog.findViewById(R.id.dialog_content_word)).getText().toString());
	}

	@Test
	public void forcedUpdateDownloadsTheServedApk() throws Exception {
		// Version 2 is above the version that sameVersionShowsNothing treats as current (1). The
		// "1" flag here gives a dialog without a cancel button, while "0" in the next test gives
		// an ignore/update choice.
		server().get(CommonApi.class).release(2, "1", "修复问题", "APK v2".getBytes(StandardCharsets.UTF_8));
		MainActivity activity = start();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.findViewById(R.id.dialog_cancel).isShown());
		// The dialog closes itself when the download ends. The install intent's data path is the
		// downloaded file, whose bytes must equal those served.
		idleUntil(() -> !dialog.isShowing());
		Intent install = shadowOf(activity).getNextStartedActivity();
		File apk = new File(install.getData().getPath());
		assertEquals("APK v2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// The progress text can still be read after dismissal and ends at 100%.
		assertEquals("当前进度：100%", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
	}

	@Test
	public void optionalUpdateOffersIgnoreOrUpdateAndTheDownloadCanBeCancelled() {
		server().get(CommonApi.class).release(3, "0", "新功能", new byte[] { 1 });
		MainActivity activity = start();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoInputContentDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新功能", ((TextView) dialog.findViewById(R.id.dialog_content_word)).getText().toString());
		assertEquals("忽略", ((TextView) dialog.findViewById(R.id.dialog_cancel_word)).getText().toString());
		assertEquals("更新", ((TextView) dialog.findViewById(R.id.dialog_commit_word)).getText().toString());
		dialog.findViewById(R.id.dialog_commit_word).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownloadDialog && download.isShowing());
		// Cancelling closes the dialog at once, and a further second passes without any install
		// activity starting.
		download.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(download.isShowing());
		idleFor(1000);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNothing() {
		// The version equals the app's own, so no dialog appears even with the "1" flag.
		server().get(CommonApi.class).release(1, "1", "当前版本", new byte[] { 1 });
		start();
		idleFor(1000);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
