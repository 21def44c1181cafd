/*
 * Drives the login, registration, password-reset, restart and logout screens under Robolectric
 * against the test server reached through server(). After each step it checks the UI and the state
 * the step leaves behind: App.userInfo, the user saved by ObjectUtils, the JPush alias and the
 * chat session. Helpers build an activity, type into its fields and click. They then wait with
 * idleUntil for a toast or for the screen to finish, because the server's replies arrive
 * asynchronously. Flows that span several screens are chained by clicking and then calling next(),
 * which picks up the activity the click started. Each test signs up its own phone number.
 */
package com.brameria.ework.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.brameria.ework.App;
import com.brameria.ework.Host;
import com.brameria.ework.R;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.ui.MainActivity;
import com.brameria.ework.ui.more.MoreActivity;
import com.brameria.ework.ui.validate.ValidateActivity;
import com.brameria.ework.utils.MD5Utils;
import com.brameria.ework.utils.ObjectUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends Host {

	/**
	 * Shortcut to the test server's user API. Tests use it to read the verification code the
	 * server sent to a number and the account it stored.
	 */
	private static UserApi users() {
		return server().get(UserApi.class);
	}

	/**
	 * Sets the text directly on the field. The cast throws if the id does not name an EditText in
	 * that activity.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Builds the screen the app started last, checking it is the expected one. */
	private static <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity removes and returns the oldest intent that has not been consumed
		// yet, or null if none is left. A null makes getComponent() throw. An intent left over
		// from an earlier click is returned before the one the caller expects.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checking the component first makes a click that opened the wrong screen fail here,
		// rather than later on a missing view.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume to visible, so its views
		// exist and accept clicks.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for this toast. */
	private static void toast(String text) {
		// Only the latest toast is compared. If an earlier step already showed the same text, this
		// returns at once without waiting for a new toast.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A login that the server refuses: answers the login screen, still open. */
	private static LoginActivity refusedLogIn(String telephone, String password, String message) {
		// A fresh login screen per call, so successive refusals do not share typed text.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_telephone, telephone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_commit).performClick();
		toast(message);
		// A refused login must leave the screen open: finishing it is how a successful login is
		// observed.
		assertFalse(login.isFinishing());
		return login;
	}

	/** The process ends (chat session gone) and the app starts again on the same device. */
	private static void restart() {
		// Emptying the in-memory user and the chat session stands for a new process. Calling
		// App.onCreate again then rebuilds the state from what ObjectUtils saved, and the restart
		// tests assert on that.
		App.userInfo = null;
		EMChatManager.getInstance().logout();
		((App) RuntimeEnvironment.getApplication()).onCreate();
	}

	/**
	 * The data entry and the score row must agree in visibility. The assertion fails if only one
	 * is visible, so the returned flag speaks for both.
	 */
	private static boolean menuShowsLoggedIn(MainActivity main) {
		boolean data = main.findViewById(R.id.menu_data).getVisibility() == View.VISIBLE;
		assertEquals(data, main.findViewById(R.id.memu_ll_score).getVisibility() == View.VISIBLE);
		return data;
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		// signUp gives the new account's id, and logIn's result is expected to be that same id.
		String id = signUp("13800000001", "secret1");
		assertEquals(id, logIn("13800000001", "secret1"));
		assertEquals("13800000001", App.userInfo.telephone);
		assertEquals(id, ObjectUtils.readUserInfo().id);
		// The logged-in id has to reach all four holders: memory, saved file, push alias and chat
		// login.
		assertEquals(id, JPushInterface.getAlias());
		assertEquals(id, EMChatManager.getInstance().getCurrentUser());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets queued main-thread work run for 300 ms before the menu is read.
		idleFor(300);
		assertTrue(menuShowsLoggedIn(main));
		// A new account's score is shown as 0.
		assertEquals("积分:0", ((TextView) main.findViewById(R.id.menu_score)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		signUp("13800000002", "secret2");
		// A ten-digit number, one short of the eleven used everywhere else, is rejected as an
		// invalid phone number.
		refusedLogIn("1380000000", "secret2", "请输入合法的手机号");
		refusedLogIn("13800000002", "wrong", "密码错误");
		// A well-formed number that was never signed up gets the not-registered message.
		refusedLogIn("13800000009", "secret2", "该手机号未注册");
		// None of the three refusals may leave a user in memory or on disk.
		assertNull(App.userInfo);
		assertNull(ObjectUtils.readUserInfo());
	}

	/** Registers through the login screen's 注册, with the code the SMS brought. */
	private static void register(String telephone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.register_telephone, telephone);
		register.findViewById(R.id.register_sendcode).performClick();
		// The code only exists on the server after the send request has been handled. Reading it
		// earlier would type null.
		idleUntil(() -> users().lastCode(telephone) != null);
		type(register, R.id.register_code, users().lastCode(telephone));
		type(register, R.id.register_password, password);
		register.findViewById(R.id.register_commit).performClick();
		idleUntil(() -> register.isFinishing());
	}

	@Test
	public void registersWithSmsCodeThenVerifies() {
		register("13800000003", "secret3");
		UserApi.User user = users().byPhone("13800000003");
		// The server stores the MD5 of the password, not the password itself.
		assertEquals(MD5Utils.getMD5("secret3"), user.password);
		assertEquals(user.id, App.userInfo.id);
		assertEquals(user.id, ObjectUtils.readUserInfo().id);
		assertEquals(user.id, EMChatManager.getInstance().getCurrentUser());
		// A new registration opens ValidateActivity, where the jump-to-main button is visible.
		ValidateActivity validate = next(ValidateActivity.class);
		assertEquals(View.VISIBLE, validate.findViewById(R.id.id_validate_jump_to_main).getVisibility());
	}

	@Test
	public void registersWithTheVoiceCodeWhenNoSmsCame() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_telephone, "13800000004");
		register.findViewById(R.id.register_sendcode).performClick();
		idleUntil(() -> users().lastCode("13800000004") != null);
		// The voice-code entry is not in the view hierarchy while the SMS countdown runs.
		assertNull(register.findViewById(R.id.id_voice_layout));
		// Moving the main looper's clock 31 seconds lets the countdown run out. After that the
		// send button shows its original label again and the voice entry can be found.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		TextView voice = (TextView) register.findViewById(R.id.id_voice_text);
		assertEquals("发送验证码", ((TextView) register.findViewById(R.id.register_sendcode)).getText().toString());
		register.findViewById(R.id.id_voice_layout).performClick();
		toast("正在发送语音验证码...");
		assertTrue(voice.getText().toString().startsWith("请您留意电话通知"));
		// After the voice request, lastCode gives the newest code for the number, which is the one
		// typed here.
		type(register, R.id.register_code, users().lastCode("13800000004"));
		type(register, R.id.register_password, "secret4");
		register.findViewById(R.id.register_commit).performClick();
		idleUntil(() -> register.isFinishing());
		assertEquals("13800000004", App.userInfo.telephone);
	}

	@Test
	public void wrongCodeAndRegisteredPhoneAreRefused() {
		signUp("13800000005", "secret5");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_telephone, "13800000005");
		register.findViewById(R.id.register_sendcode).performClick();
		// A number that is already registered is refused at the send step, and the send button
		// stays enabled for another try.
		toast("该手机号已注册");
		assertTrue(register.findViewById(R.id.register_sendcode).isEnabled());

		type(register, R.id.register_telephone, "13800000006");
		register.findViewById(R.id.register_sendcode).performClick();
		toast("正在发送短信验证码...");
		// Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
		// otherwise 000000.
		type(register, R.id.register_code, "000000".equals(users().lastCode("13800000006")) ? "111111" : "000000");
		type(register, R.id.register_password, "secret6");
		register.findViewById(R.id.register_commit).performClick();
		toast("验证码错误");
		// A wrong code creates no account, logs nobody in and re-enables the commit button.
		assertNull(users().byPhone("13800000006"));
		assertNull(App.userInfo);
		assertTrue(register.findViewById(R.id.register_commit).isEnabled());
	}

	@Test
	public void readsTheRegistrationAgreement() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.id_regist_statement).performClick();
		RegisterAgreement agreement = next(RegisterAgreement.class);
		String text = ((TextView) agreement.findViewById(R.id.id_regist_agreement)).getText().toString();
		assertTrue(text.startsWith("用户注册协议"));
		assertTrue(text.contains("点击注册即表示您已阅读并同意本协议"));
	}

	@Test
	public void resetPasswordLogsInAndTheOldOneNoLonger() {
		String id = signUp("13800000007", "old7");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget).performClick();
		FindPasswordActivity find = next(FindPasswordActivity.class);
		type(find, R.id.findpwd_telephone, "13800000007");
		find.findViewById(R.id.findpwd_sendcode).performClick();
		// The send button turning disabled is the sign the test waits for before it reads the code
		// from the server.
		idleUntil(() -> !find.findViewById(R.id.findpwd_sendcode).isEnabled());
		type(find, R.id.findpwd_code, users().lastCode("13800000007"));
		type(find, R.id.findpwd_password, "new7");
		find.findViewById(R.id.findpwd_commit).performClick();
		idleUntil(() -> find.isFinishing());
		// The stored hash is now that of the new password.
		assertEquals(MD5Utils.getMD5("new7"), users().byPhone("13800000007").password);
		refusedLogIn("13800000007", "old7", "密码错误");
		assertEquals(id, logIn("13800000007", "new7"));
	}

	@Test
	public void staysLoggedInAcrossRestarts() {
		String id = signUp("13800000008", "secret8");
		logIn("13800000008", "secret8");
		restart();
		assertEquals(id, App.userInfo.id);
		assertEquals(id, EMChatManager.getInstance().getCurrentUser());
		assertEquals(id, JPushInterface.getAlias());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(300);
		assertTrue(menuShowsLoggedIn(main));
	}

	@Test
	public void userSavedUnderAnotherDeviceIsDroppedAtStart() {
		signUp("13800000010", "secret10");
		logIn("13800000010", "secret10");
		UserInfo saved = ObjectUtils.readUserInfo();
		saved.deviceID = MD5Utils.getMD5("another device");
		ObjectUtils.saveUserInfo(saved);
		restart();
		assertNull(App.userInfo);
		assertNull(ObjectUtils.readUserInfo());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void logOutClearsUserPushAliasChatAndMenu() {
		signUp("13800000011", "secret11");
		logIn("13800000011", "secret11");
		// A mocked location and a matching geocoder address let App.location succeed, which the
		// test waits for below.
		LocationClient.setMockLocation(30.5928, 114.3055);
		GeoCoder.putAddress(30.5928, 114.3055, "湖北省武汉市江汉区解放大道", "武汉市", "解放大道");
		// Builds the main screen from the intent the login started. This consumes that intent, so
		// next() below receives the one the menu starts.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		idleUntil(() -> App.location.isSuccess);
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// Position 8 of the side menu is the entry that opens MoreActivity, as next() then
		// asserts.
		menu.performItemClick(null, 8, 8);
		// Main is paused and stopped as if covered by MoreActivity. Restarting it later runs its
		// resume code against the logged-out state.
		controller.pause().stop();
		MoreActivity more = next(MoreActivity.class);
		more.findViewById(R.id.more_exit).performClick();
		assertTrue(more.isFinishing());
		assertNull(App.userInfo);
		assertNull(ObjectUtils.readUserInfo());
		assertNull(JPushInterface.getAlias());
		// Logging out stops push delivery as well as clearing the alias.
		assertTrue(JPushInterface.isPushStopped(main));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		controller.restart().start().resume();
		// Once resumed, the menu shows the logged-out layout.
		assertFalse(menuShowsLoggedIn(main));
		// a new account registered on this device receives its pushes, as after a login
		register("13800000012", "secret12");
		assertFalse(JPushInterface.isPushStopped(main));
		assertEquals(users().byPhone("13800000012").id, JPushInterface.getAlias());
	}
}
