/*
 * Robolectric tests for the verification screens: the status screen and the personal, enterprise
 * and driver forms, with the skill chooser. Each test signs up and logs in a fresh user, fills a
 * form through helpers, and checks what `UserApi` stored on the test server. Uploaded images are
 * fetched back to check them. `pick` and `chooseSkill` take over screens started for a result.
 * `returnTo` stops the form, delivers the result and restarts the form, as Android does when
 * another screen covered it. `@Before` resets `App` statics and `@After` clears the mock location,
 * because both live in static state shared by every test in the JVM.
 */
package com.brameria.ework.ui.validate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.bean.home.LocationInfo;
import com.brameria.ework.bean.validate.Speciality;
import com.brameria.ework.dialog.InputDialog;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ValidateUtils;
import com.brameria.ework.widget.selectimage.PhotoBean;
import com.brameria.ework.widget.selectimage.SelectPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ValidateActivityTest extends Host {

	/** A fresh process: nothing left in App's statics from an earlier user. */
	@Before
	public void freshProcess() {
		// These fields are static, so a previous test's referee, password or location fix would
		// otherwise carry into this one.
		App.referee = null;
		App.password = "";
		App.location = new LocationInfo();
	}

	@After
	public void noFix() {
		// This clears any fix set by `setMockLocation`, so later tests start without a location.
		LocationClient.clearMockLocation();
	}

	@Test
	public void statusIsReachedFromTheMenuAndAfterRegistration() {
		signUp("13800008001", "pw8001");
		logIn("13800008001", "pw8001");
		LocationClient.setMockLocation(30.27, 120.15);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is opened only after the mock fix has reached `App.location`.
		idleUntil(() -> App.location.isSuccess);
		main.findViewById(R.id.menu_validate).performClick();
		ValidateActivity status = status(next(main, ValidateActivity.class)).get();
		assertEquals("未认证", label(status, R.id.validate_tv_personal));
		assertEquals("未认证", label(status, R.id.validate_tv_enterprise));
		// Without isFirstRegist the screen offers no jump to the main screen. The enterprise form
		// it opens gets no isFirstRegist extra either.
		assertFalse(status.findViewById(R.id.id_validate_jump_to_main).isShown());
		status.findViewById(R.id.validate_enterprise).performClick();
		assertNull(next(status, EnterpriseActivity.class).getStringExtra("isFirstRegist"));

		// RegisterActivity opens it so after registration: no way back, a way on to the main screen
		ValidateActivity first = status(new Intent().putExtra("isFirstRegist", "true")).get();
		assertFalse(first.findViewById(R.id.titlebar_left).isShown());
		first.findViewById(R.id.validate_personal).performClick();
		assertEquals("true", next(first, PersonalActivity.class).getStringExtra("isFirstRegist"));
		first.findViewById(R.id.id_validate_jump_to_main).performClick();
		next(first, MainActivity.class);
		// Jumping to the main screen also finishes the status screen.
		assertTrue(first.isFinishing());
	}

	@Test
	public void personalVerificationSendsSkillAndCompressedCard() throws IOException {
		String id = signUp("13800008002", "pw8002");
		logIn("13800008002", "pw8002");
		ActivityController<ValidateActivity> status = status(new Intent());
		submitPersonal(status.get());
		Map<String, String> stored = server().get(UserApi.class).find(id).personValidate;
		assertEquals("瓦工", stored.get("hobby"));
		assertEquals("R002", stored.get("referee"));
		byte[] card = served(stored.get("cardImage"));
		// ZipUtils' output, not the picked file itself
		assertFalse(Arrays.equals(Files.readAllBytes(new File(photo("card")).toPath()), card));
		// The stored bytes differ from the picked file, yet the image still decodes 64 pixels
		// wide, the width `photo` draws.
		assertEquals(64, image(card).getWidth());
		// the re-login keeps the password hash, so a later login still works
		assertEquals(MD5Utils.getMD5("pw8002"), App.userInfo.password);
		// The status screen must show 审核中 once it asks the server again.
		reload(status, R.id.validate_tv_personal, "审核中");
	}

	@Test
	public void enterpriseVerificationAfterRegistrationSendsFourDocumentsAndLogsInAgain() throws IOException {
		String id = signUp("13800008003", "pw8003");
		logIn("13800008003", "pw8003");
		ValidateActivity status = status(new Intent().putExtra("isFirstRegist", "true")).get();
		status.findViewById(R.id.validate_enterprise).performClick();
		ActivityController<EnterpriseActivity> form = Robolectric
				.buildActivity(EnterpriseActivity.class, next(status, EnterpriseActivity.class)).setup();
		// All four document rows get a picked photo before the referee code is set and the form
		// committed.
		for (int row : new int[] { R.id.validate_card, R.id.validate_shop, R.id.validate_tax, R.id.validate_scene }) {
			pick(form, row);
		}
		((EditText) form.get().findViewById(R.id.validate_et_code)).setText("R003");
		form.get().findViewById(R.id.validate_commit).performClick();
		idleUntil(() -> form.get().isFinishing());
		// The form was started from a first-registration status screen. After submitting, it
		// finishes and starts MainActivity.
		next(form.get(), MainActivity.class);
		Map<String, String> stored = server().get(UserApi.class).find(id).enterpriseValidate;
		assertEquals("R003", stored.get("referee"));
		for (String part : new String[] { "cardImage", "shopImage", "taxImage", "sceneImage" }) {
			byte[] image = served(stored.get(part));
			// Each stored document starts with 0xFF 0xD8, the JPEG start-of-image marker.
			assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(image, 2));
		}
		assertEquals("审核中", ValidateUtils.enterprise());
		assertEquals(MD5Utils.getMD5("pw8003"), App.userInfo.password);
	}

	@Test
	public void driverVerificationWorksWhenStarted() throws IOException {
		String id = signUp("13800008004", "pw8004");
		logIn("13800008004", "pw8004");
		// The driver form is built with no intent, not through the status screen.
		ActivityController<DriverActivity> form = Robolectric.buildActivity(DriverActivity.class).setup();
		for (int row : new int[] { R.id.validate_photo, R.id.validate_card, R.id.validate_driver, R.id.validate_driving,
				R.id.validate_employment, R.id.validate_transport, R.id.validate_city }) {
			pick(form, row);
		}
		input(form.get(), R.id.validate_type, "厢式货车");
		input(form.get(), R.id.validate_length, "4.2米");
		form.get().findViewById(R.id.validate_commit).performClick();
		idleUntil(() -> form.get().isFinishing());
		UserApi.User user = server().get(UserApi.class).find(id);
		assertEquals("厢式货车", user.driverValidate.get("vehicleType"));
		assertEquals("4.2米", user.driverValidate.get("vehicleLength"));
		for (String part : new String[] { "photo", "cardImage", "driverImage", "drivingImage", "employmentImage",
				"transportImage", "cityImage" }) {
			assertEquals(64, image(served(user.driverValidate.get(part))).getWidth());
		}
		// The submission leaves store at 300 both on the server and in `App.userInfo`, with driver
		// state "0".
		assertEquals(300, user.store);
		assertEquals("0", user.driverValidate.get("state"));
		assertEquals(300, App.userInfo.store);
	}

	@Test
	public void aMissingFieldOrPhotoIsRefusedWithTheScreensMessage() throws IOException {
		String id = signUp("13800008005", "pw8005");
		logIn("13800008005", "pw8005");
		ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
		// Each commit adds one more required value and expects the next refusal. This pins the
		// order of checks on each form, e.g. personal goes referee code, skill, then ID card.
		commit(personal.get(), "推荐码不能为空");
		((EditText) personal.get().findViewById(R.id.validate_et_code)).setText("R005");
		commit(personal.get(), "个人特长不能为空");
		chooseSkill(personal);
		commit(personal.get(), "身份证不能为空");

		ActivityController<EnterpriseActivity> enterprise = Robolectric.buildActivity(EnterpriseActivity.class).setup();
		commit(enterprise.get(), "推荐码不能为空");
		((EditText) enterprise.get().findViewById(R.id.validate_et_code)).setText("R005");
		commit(enterprise.get(), "身份证不能为空");
		pick(enterprise, R.id.validate_card);
		commit(enterprise.get(), "企业执照不能为空");
		pick(enterprise, R.id.validate_shop);
		commit(enterprise.get(), "税务登记证不能为空");
		pick(enterprise, R.id.validate_tax);
		commit(enterprise.get(), "企业场景不能为空");

		ActivityController<DriverActivity> driver = Robolectric.buildActivity(DriverActivity.class).setup();
		// The driver form checks its life photo before vehicle type, length and ID card. The two
		// text values come from input dialogs.
		commit(driver.get(), "生活照不能为空");
		pick(driver, R.id.validate_photo);
		commit(driver.get(), "拥有车辆不能为空");
		input(driver.get(), R.id.validate_type, "平板车");
		commit(driver.get(), "车辆长度不能为空");
		input(driver.get(), R.id.validate_length, "6米");
		commit(driver.get(), "身份证不能为空");

		// A wait follows the refusals, and then none of the three verification maps may exist on
		// the server.
		idleFor(300);
		UserApi.User user = server().get(UserApi.class).find(id);
		assertTrue(user.personValidate == null && user.enterpriseValidate == null && user.driverValidate == null);
	}

	@Test
	public void statesComeFromWhatTheServerStored() throws IOException {
		String id = signUp("13800008006", "pw8006");
		logIn("13800008006", "pw8006");
		ActivityController<ValidateActivity> status = status(new Intent());
		submitPersonal(status.get());
		reload(status, R.id.validate_tv_personal, "审核中");
		status.get().findViewById(R.id.validate_enterprise).performClick();
		// While personal verification is 审核中, tapping the enterprise row is refused.
		assertEquals("审核状态中，不能进行认证", ShadowToast.getTextOfLatestToast());

		// A review with state "2" and a reason shows 审核失败. Reopening the personal form toasts the
		// reason, keeps referee R002 locked, and shows the commit button.
		server().get(UserApi.class).review(id, "person", "2", "身份证照片不清晰");
		reload(status, R.id.validate_tv_personal, "审核失败");
		status.get().findViewById(R.id.validate_personal).performClick();
		PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class, next(status.get(), PersonalActivity.class))
				.setup().get();
		assertEquals("身份证照片不清晰", ShadowToast.getTextOfLatestToast());
		EditText referee = (EditText) again.findViewById(R.id.validate_et_code);
		assertEquals("R002", referee.getText().toString());
		assertFalse(referee.isEnabled());
		assertTrue(again.findViewById(R.id.validate_commit).isShown());

		// State "1" shows 已认证. Enterprise stays 未认证 but can no longer be started, and
		// `ValidateUtils.isValidate()` turns true.
		server().get(UserApi.class).review(id, "person", "1", null);
		reload(status, R.id.validate_tv_personal, "已认证");
		assertEquals("未认证", label(status.get(), R.id.validate_tv_enterprise));
		status.get().findViewById(R.id.validate_enterprise).performClick();
		assertEquals("已通过个人认证，不能再认证企业", ShadowToast.getTextOfLatestToast());
		assertTrue(ValidateUtils.isValidate());
	}

	/** Skill 建筑 › 瓦工, ID card photo and referee R002, from the status screen; waits for the re-login. */
	private void submitPersonal(ValidateActivity status) throws IOException {
		status.findViewById(R.id.validate_personal).performClick();
		ActivityController<PersonalActivity> form = Robolectric
				.buildActivity(PersonalActivity.class, next(status, PersonalActivity.class)).setup();
		chooseSkill(form);
		assertEquals("瓦工", label(form.get(), R.id.validate_tv_hobby));
		pick(form, R.id.validate_card);
		((EditText) form.get().findViewById(R.id.validate_et_code)).setText("R002");
		form.get().findViewById(R.id.validate_commit).performClick();
		// Finishing the form marks the end of the submit and re-login.
		idleUntil(() -> form.get().isFinishing());
	}

	/** Opens the skill chooser and takes 建筑 › 瓦工. */
	private static void chooseSkill(ActivityController<PersonalActivity> form) {
		form.get().findViewById(R.id.validate_hobby).performClick();
		IntentForResult sent = forResult(form.get(), SpecialityChooseActivity.class);
		SpecialityChooseActivity chooser = Robolectric.buildActivity(SpecialityChooseActivity.class, sent.intent).setup()
				.get();
		ListView list = (ListView) chooser.findViewById(R.id.id_speciality_listview);
		// The first list shows five categories. Taking position 0 (建筑) swaps in its five skills,
		// and taking position 0 again (瓦工) finishes the chooser.
		assertEquals("[建筑, 家政, 搬运, 餐饮, 运输]", names(list));
		// This is an item click at position 0 with no row view or id.
		list.performItemClick(null, 0, 0);
		assertEquals("[瓦工, 木工, 电工, 钢筋工, 油漆工]", names(list));
		list.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		// The chooser's own result code and data are what the form receives.
		returnTo(form, sent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	private static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Speciality) list.getAdapter().getItem(i)).getName());
		}
		// `List.toString` gives the "[a, b]" form the assertions above compare against.
		return names.toString();
	}

	/** Taps a photo row and picks a new small JPEG in the picker, as it returns it. */
	private static void pick(ActivityController<? extends Activity> form, int row) throws IOException {
		form.get().findViewById(row).performClick();
		IntentForResult sent = forResult(form.get(), SelectPhotoActivity.class);
		PhotoBean photo = new PhotoBean();
		// The name is built from the row id, so each row writes its own file, e.g. "p" plus the
		// card row's id.
		photo.path = photo("p" + row);
		ArrayList<PhotoBean> selected = new ArrayList<PhotoBean>();
		selected.add(photo);
		returnTo(form, sent, Activity.RESULT_OK, new Intent().putExtra(SelectPhotoActivity.EXTRA_LIST_SELECT, selected));
	}

	/** The result of a screen started on top: this one was stopped meanwhile, gets the result, resumes. */
	private static void returnTo(ActivityController<? extends Activity> form, IntentForResult sent, int code, Intent data) {
		// The form is stopped before the result arrives and restarted after it, which is the order
		// in which the form would see it under a covering screen.
		form.pause().stop();
		shadowOf(form.get()).receiveResult(sent.intent, code, data);
		form.restart().resume();
	}

	/** A real small JPEG in the app's files dir. */
	private static String photo(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
		// The image is a 64×48 solid-colour bitmap saved as JPEG at quality 95. A repeated name
		// overwrites the earlier file.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}

	private static void input(Activity form, int row, String text) {
		form.findViewById(row).performClick();
		// The latest dialog shown after the tap is taken to be the row's input dialog, and OK
		// confirms the text.
		InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
		dialog.getEditText().setText(text);
		dialog.findViewById(R.id.dialog_ok).performClick();
	}

	private static void commit(Activity form, String refusal) {
		form.findViewById(R.id.validate_commit).performClick();
		// The refusal is read from the latest toast.
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}

	private static ActivityController<ValidateActivity> status(Intent intent) {
		ActivityController<ValidateActivity> status = Robolectric.buildActivity(ValidateActivity.class, intent).setup();
		// The status screen counts as loaded once the enterprise label no longer reads 请选择.
		idleUntil(() -> !"请选择".equals(label(status.get(), R.id.validate_tv_enterprise)));
		return status;
	}

	/** Back on the status screen, which asks the server again. */
	private static void reload(ActivityController<ValidateActivity> status, int labelId, String state) {
		// Pausing and resuming makes the screen ask the server again, and the label is then
		// awaited until it shows `state`.
		status.pause().resume();
		idleUntil(() -> state.equals(label(status.get(), labelId)));
	}

	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next screen started from this one, which must be of the given class. */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Bitmap image(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The next screen started from here for a result (plain starts are passed over), of the given class. */
	private static IntentForResult forResult(Activity from, Class<?> screen) {
		idleUntil(() -> {
			// Plain starts show up here with a negative request code. They are dropped until a
			// real for-result entry is at the head, and the wait lasts until one exists.
			while (shadowOf(from).peekNextStartedActivityForResult() != null
					&& shadowOf(from).peekNextStartedActivityForResult().requestCode < 0) {
				shadowOf(from).getNextStartedActivityForResult();
			}
			return shadowOf(from).peekNextStartedActivityForResult() != null;
		});
		IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), sent.intent.getComponent().getClassName());
		return sent;
	}

	private static byte[] served(String url) throws IOException {
		// The URL must point at the test server's /files/ path. The message on failure is the URL
		// itself.
		assertTrue(url, url.startsWith(server().host() + "/files/"));
		InputStream in = new URL(url).openStream();
		// At most 1 << 20 = 1,048,576 bytes are read. Once the buffer is full, a read of length
		// zero returns 0 and ends the loop, so longer bodies are cut there.
		byte[] data = new byte[1 << 20];
		int n = 0;
		for (int r; (r = in.read(data, n, data.length - n)) > 0; ) {
			n += r;
		}
		in.close();
		return Arrays.copyOf(data, n);
	}
}
