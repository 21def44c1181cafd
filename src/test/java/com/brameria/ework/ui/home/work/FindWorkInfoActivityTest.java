/*
 * Tests the user-info screen for another user's verified details. A user is signed up, then
 * verification maps are set directly on the server's user object, each with a state and a stored
 * JPEG. The screen is opened by user id, and the test waits for the matching page. It checks that
 * page's texts, the loaded photo, and that the other pages stay hidden. The second test also
 * covers an unverified state and an empty id.
 */
package com.brameria.ework.ui.home.work;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.utils.DensityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FindWorkInfoActivityTest extends Host {

	@Test
	public void showsAnotherUsersVerifiedEnterprise() throws IOException {
		UserApi.User other = user("13800008101");
		// The enterprise map holds the state, the stored shop photo and the company name the page
		// shows.
		other.enterpriseValidate = verified("shopImage");
		other.enterpriseValidate.put("name", "建国装饰有限公司");
		other.realname = "王建国";
		signUp("13800008102", "pw8102");
		logIn("13800008102", "pw8102");
		FindWorkInfoActivity info = open(other.id);
		idleUntil(() -> info.findViewById(R.id.info_page_e).isShown());
		assertEquals("建国装饰有限公司", text(info, R.id.info_ename));
		assertEquals("王建国", text(info, R.id.info_erealname));
		assertEquals("13800008101", text(info, R.id.info_etelephone));
		ImageView shop = (ImageView) info.findViewById(R.id.info_shopphoto);
		// The 120 px wide photo is waited on until it is shown 75 dp wide, converted with
		// DensityUtils.
		idleUntil(() -> ((BitmapDrawable) shop.getDrawable()).getBitmap().getWidth() == DensityUtils.dip2px(75f));
		assertFalse(info.findViewById(R.id.info_page_p).isShown() || info.findViewById(R.id.info_page_d).isShown());
	}

	@Test
	public void showsOnlyWhatStaffVerified() throws IOException {
		UserApi.User driver = user("13800008103");
		driver.driverValidate = verified("driverImage");
		FindWorkInfoActivity info = open(driver.id);
		idleUntil(() -> info.findViewById(R.id.info_page_d).isShown());
		assertEquals("13800008103", text(info, R.id.info_dtelephone));

		// State 0 is not verified; reopening shows a toast instead of the driver page.
		driver.driverValidate.put("state", "0");
		open(driver.id);
		idleUntil(() -> "用工方信息不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An empty id is refused at once: the toast is checked without waiting.
		open("");
		assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
	}

	private static UserApi.User user(String phone) {
		// signUp returns the id the server's user lookup takes; the tests change fields on the
		// returned object and the screen shows them.
		return server().get(UserApi.class).find(signUp(phone, "pw" + phone));
	}

	/** A submission staff verified, with one photo the server serves. */
	private static Map<String, String> verified(String photo) throws IOException {
		// A blank 120 by 80 image encoded as JPEG is enough for the screen to load and scale.
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		Map<String, String> form = new HashMap<String, String>();
		form.put("state", "1");
		// The bytes are stored on the in-process server, and the value storeFile returns is kept
		// under the photo's key.
		form.put(photo, server().storeFile(photo + ".jpg", jpeg.toByteArray()));
		return form;
	}

	private static FindWorkInfoActivity open(String userId) {
		return Robolectric.buildActivity(FindWorkInfoActivity.class, new Intent().putExtra("userId", userId)).setup().get();
	}

	private static String text(FindWorkInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}
