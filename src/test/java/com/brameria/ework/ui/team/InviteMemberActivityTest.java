/*
 * Tests inviting a member by scanning a QR code. photoOfMyQrCode() renders the logged-in user's
 * own QR code screen and saves its bitmap as a PNG file. The team owner then goes through the team
 * chat, the invite screen and the capture screen, and picks pictures through a get-content intent.
 * A picture with no code in it is refused and the capture screen stays open, while the saved QR
 * picture adds its owner to the team. The second test checks that closing the invite screen drops
 * its finish_action receiver.
 */
package com.brameria.ework.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.ui.mine.MineActivity;
import com.brameria.ework.ui.mine.QrcodeActivity;
import com.brameria.ework.ui.team.twoDimensionCode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteMemberActivityTest extends Host {

	/** A photo of the QR code the user's 我的二维码 shows. */
	private static File photoOfMyQrCode() throws Exception {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.mine_info_layout_qrcode).performClick();
		QrcodeActivity qrcode = Robolectric.buildActivity(QrcodeActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		ImageView image = (ImageView) qrcode.findViewById(R.id.qrcode_image);
		// The bitmap is saved only once the image view holds one 200 pixels wide.
		idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
		File file = File.createTempFile("qrcode", ".png");
		FileOutputStream out = new FileOutputStream(file);
		((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the code is read from the picture
	public void addsTheUserWhoseQrCodeIsScanned() throws Exception {
		String friend = signUp("13800140061", "secret1");
		logIn("13800140061", "secret1");
		// The picture is taken while the friend is logged in, so it shows the friend's code.
		File qrcode = photoOfMyQrCode();
		String me = signUp("13800140062", "secret2");
		String groupnum = TeamActivityTest.team(me, "木工队");
		// Switches to the team owner, who does the scanning.
		logIn("13800140062", "secret2");
		TeamChatActivity chat = TeamInfoActivityTest.chat(Robolectric.buildActivity(TeamActivity.class).setup().get(),
				R.id.createTeam);
		chat.findViewById(R.id.titlebar_menu).performClick();
		chat.findViewById(R.id.inviteMembers).performClick();
		InviteMemberActivity invite = Robolectric.buildActivity(InviteMemberActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		invite.findViewById(R.id.scan_twoDimensionCode).performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(invite).getNextStartedActivity()).setup().get();

		capture.findViewById(R.id.capture_pick).performClick();
		Intent pick = shadowOf(capture).getNextStartedActivity();
		// Picking goes out as a get-content intent; its result is supplied directly below.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(TeamActivityTest.photo())));
		// No code is found, so the screen stays open for another pick.
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
		assertFalse(capture.isFinishing());

		capture.findViewById(R.id.capture_pick).performClick();
		shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(qrcode)));
		// Reading the code and inviting the user finish the capture screen.
		idleUntil(() -> capture.isFinishing());
		assertEquals("邀请成员成功", ShadowToast.getTextOfLatestToast());
		// The friend whose code was scanned is now stored as a member.
		assertTrue(TeamActivityTest.stored(groupnum).members.contains(friend));
	}

	@Test
	public void aClosedScreenStopsListeningForTheGroupsEnd() {
		String groupnum = TeamActivityTest.team(signUp("13800140063", "secret1"), "木工队");
		logIn("13800140063", "secret1");
		ActivityController<InviteMemberActivity> invite = Robolectric.buildActivity(InviteMemberActivity.class,
				new Intent().putExtra("groupnum", groupnum)).setup();
		invite.get().findViewById(R.id.titlebar_iv_back).performClick();
		// After destroy, no receiver for finish_action may remain.
		invite.pause().stop().destroy();
		assertFalse(listening(new Intent("finish_action")));
	}
}
