/*
 * Tests the profile screen and its sub-screens: the QR code, a new avatar taken with the camera,
 * and nickname changes through two editors. user(id) reads what the test server saved, and
 * App.userInfo shows what the app holds. The avatar flow is passed by hand from MineActivity to
 * SelectPhotoActivity, then to the camera intent, and its results are handed back the same way.
 */
package com.brameria.ework.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineActivityTest extends Host {

	/**
	 * Looks up the server's stored record for this account.
	 */
	private static UserApi.User user(String id) {
		return server().get(UserApi.class).find(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The picture an ImageView shows once loaded at this size, or null. */
	private static Bitmap shown(ImageView view, int size) {
		Drawable drawable = view.getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		return bitmap != null && bitmap.getWidth() == size ? bitmap : null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the code is read back from the screen
	public void showsTheProfileAndTheQrCodeTheServerMade() throws Exception {
		String id = signUp("13800080001", "secret1");
		// The nickname is set at the server before logging in, so the profile shows the server's
		// value.
		post("/user/updateUser.do", id, "{\"id\":\"" + id + "\",\"nickname\":\"小张\"}");
		logIn("13800080001", "secret1");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("小张", text(mine, R.id.mine_info_nickname));
		assertEquals("13800080001", text(mine, R.id.mine_info_phone));
		mine.findViewById(R.id.mine_info_layout_qrcode).performClick();
		Intent intent = shadowOf(mine).getNextStartedActivity();
		// The QR screen is given the code string the server stored for the user.
		assertEquals(user(id).qrcode, intent.getStringExtra("qrcode"));
		QrcodeActivity qrcode = Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
		ImageView image = (ImageView) qrcode.findViewById(R.id.qrcode_image);
		idleUntil(() -> shown(image, 200) != null);
		Bitmap bitmap = shown(image, 200);
		int[] pixels = new int[200 * 200];
		// Copies the 200x200 pixels row by row (stride 200) so ZXing can decode them. The result
		// must be the account's phone number.
		bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		assertEquals("13800080001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(200, 200, pixels)))).getText());
	}

	@Test
	public void shootsANewAvatarThatIsShrunkUploadedAndShown() throws Exception {
		String id = signUp("13800080002", "secret2");
		logIn("13800080002", "secret2");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.mine_info_layout_photo).performClick();
		Intent pick = shadowOf(mine).getNextStartedActivity();
		SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.photo_list);
		idleUntil(() -> grid.getChildCount() > 0);
		// The first cell of the photo grid starts the camera.
		grid.getChildAt(0).performClick();
		Intent camera = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 400x300 JPEG to the output Uri, as a camera would, before reporting RESULT_OK.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra("output")).getPath());
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		// The selection screen's result is delivered to the profile as the answer to its own pick
		// request.
		shadowOf(mine).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		// Done once the server has a photo URL and the app holds that same URL.
		idleUntil(() -> !user(id).photo.isEmpty() && user(id).photo.equals(App.userInfo.photo));
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(user(id).photo).openStream());
		// The upload is scaled to a height of 160. The width keeps the 4:3 ratio: 400 × 160 / 300
		// = 213.33, stored as 213.
		assertEquals(213, uploaded.getWidth());
		assertEquals(160, uploaded.getHeight());
		ImageView photo = (ImageView) mine.findViewById(R.id.mine_info_photo);
		// The profile then shows the new avatar at 50 pixels wide.
		idleUntil(() -> shown(photo, 50) != null);
	}

	@Test
	public void changesTheNickname() {
		String id = signUp("13800080003", "secret3");
		logIn("13800080003", "secret3");
		ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
		controller.get().findViewById(R.id.mine_info_layout_nickname).performClick();
		UpdateNicknameActivity update = Robolectric.buildActivity(UpdateNicknameActivity.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		((EditText) update.findViewById(R.id.nickname_context)).setText("木工_老李");
		// 木工_老李 has 5 characters out of the 10 allowed.
		assertEquals("5/10", text(update, R.id.nickname_tip));
		update.findViewById(R.id.nickname_commit).performClick();
		idleUntil(() -> update.isFinishing());
		assertEquals("木工_老李", user(id).nickname);
		// Pausing and resuming makes the profile read the changed nickname again.
		controller.pause().resume();
		assertEquals("木工_老李", text(controller.get(), R.id.mine_info_nickname));
	}

	@Test
	public void aNicknameWithSpecialCharactersIsRefused() {
		String id = signUp("13800080004", "secret4");
		logIn("13800080004", "secret4");
		UpdateNicknameActivity update = Robolectric.buildActivity(UpdateNicknameActivity.class).setup().get();
		((EditText) update.findViewById(R.id.nickname_context)).setText("老李 :)");
		update.findViewById(R.id.nickname_commit).performClick();
		// The space and the punctuation in 老李 :) are rejected with a toast.
		assertEquals("团队名称不能含有特殊字符！", ShadowToast.getTextOfLatestToast());
		idleFor(300);
		assertFalse(update.isFinishing());
		// The nickname stays empty at the server, as signUp left it.
		assertEquals("", user(id).nickname);
	}

	@Test
	public void theOtherNicknameScreenWorksWhenStarted() {
		String id = signUp("13800080005", "secret5");
		logIn("13800080005", "secret5");
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
		nick.findViewById(R.id.titlebar_rightBtn).performClick();
		// An empty nickname is refused before anything is sent.
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) nick.findViewById(R.id.nickname_context)).setText("老周");
		// 老周 counts as 2 of 10 characters.
		assertEquals("2/10", text(nick, R.id.nickname_tip));
		nick.findViewById(R.id.titlebar_rightBtn).performClick();
		idleUntil(() -> nick.isFinishing());
		assertEquals("老周", user(id).nickname);
		// Saving updates both the server and the app's copy of the user.
		assertEquals("老周", App.userInfo.nickname);
	}
}
