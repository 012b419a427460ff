/*
 * Robolectric tests drive the account screens end to end against the shop server that
 * TestShop.start brings up before the class runs, reading and changing its Store directly. Shared
 * helpers build a screen, type into fields by view id, click, and hand TestShop.idle a condition
 * such as the screen finishing or a toast appearing. register() creates an account through the
 * real registration screen with the SMS code the server stored, so most tests start from a fresh
 * random phone number. The tests cover password login, refused third-party login, registration,
 * forgotten and changed passwords, a web page's follow-up action and the update dialog.
 */
package com.app.misscang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.app.misscang.main.ForgetPwdActivity;
import com.app.misscang.main.GetbackPwdActivity;
import com.app.misscang.main.HomeActivity;
import com.app.misscang.main.LoginActivity;
import com.app.misscang.main.MainApp;
import com.app.misscang.main.ModiPwdActivity;
import com.app.misscang.main.RegisterActivity;
import com.app.misscang.main.UpdateActivity;
import com.app.misscang.main.UserInfoActivity;
import com.app.misscang.main.UserNoPayActivity;
import com.app.misscang.pay.AuthCallbackActivity;
import com.app.misscang.tool.Util;
import com.app.misscang.util.SharedSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import shopserver.Store;

/** 登录、第三方登录、注册、找回密码、修改密码、更新提示 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs once before every test in this class; all tests below need the server and its Store.
	 */
	@BeforeClass
	public static void server() {
		TestShop.start();
	}

	/** 一个还没注册过的手机号 */
	static String newPhone() {
		// Builds an 11-character number, 139 followed by eight zero-padded random digits, e.g. 42
		// becomes 13900000042; randomness only makes reuse unlikely.
		return String.format("139%08d", new Random().nextInt(100000000));
	}

	/**
	 * Looks the view up by id and casts it, so the id must name an EditText on that screen or a
	 * ClassCastException follows.
	 */
	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/**
	 * Returns the current text of the TextView (or subclass) with that id.
	 */
	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** 在登录页填手机号和密码登录，等到登录页关掉或有提示 */
	static LoginActivity login(Intent it, String phone, String password) {
		// Each call builds a new screen from the given intent, so one intent can be reused for
		// several attempts, as the gate test does with a wrong and then a right password.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
		type(login, R.id.editText1, phone);
		type(login, R.id.editText2, password);
		// Clearing toasts first keeps a toast from an earlier step from ending the wait below too
		// early.
		ShadowToast.reset();
		login.findViewById(R.id.button1).performClick();
		// Returns in both cases, so callers check isFinishing or the toast text to tell success
		// from a refusal.
		TestShop.idle(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	static Intent loginIntent() {
		// Login mode uses type 1; the user centre's register button sends type 0 instead, as
		// registerFromLoginScreenThenLogin checks.
		return new Intent(MainApp.getAppInstance(), LoginActivity.class).putExtra("type", 1);
	}

	/** 用 RegisterActivity 注册一个新用户（验证码从服务端取），返回用户 ID */
	static String register(String phone, String password) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.editText1, phone);
		ShadowToast.reset();
		// textView2 asks the server to send a code; the wait ends on the toast whose text begins
		// with the sent-code message.
		reg.findViewById(R.id.textView2).performClick();
		// String.valueOf turns a missing toast into "null", so startsWith can run before any toast
		// exists.
		TestShop.idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		// The registration code is read from the Store under "1/" plus the phone, the key every
		// registration path here uses.
		type(reg, R.id.editText2, Store.get().smsCodes.get("1/" + phone));
		type(reg, R.id.editText3, password);
		type(reg, R.id.editText4, password);
		reg.findViewById(R.id.button_reg).performClick();
		// Fails here if registration did not close the screen; the new user ID is then read back
		// from the Store by phone number.
		TestShop.idle(reg::isFinishing);
		assertTrue("注册没有完成", reg.isFinishing());
		return Store.get().userByName(phone).userId;
	}

	@Test
	public void loginThroughUserCentreGate() {
		String phone = newPhone();
		String userId = register(phone, "abc123");
		// From home the test opens the user centre and taps the unpaid-orders row while logged
		// out; the centre must send the user to LoginActivity instead.
		HomeActivity home = StartTest.startHome();
		home.findViewById(R.id.btn_user).performClick();
		UserInfoActivity centre = Robolectric
				.buildActivity(UserInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		centre.findViewById(R.id.rel_nopay).performClick();
		Intent gate = shadowOf(centre).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());

		// A wrong password must leave the login screen open with the server's error toast.
		LoginActivity wrong = login(gate, phone, "abc124");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());

		// The same gate intent builds a fresh screen; success finishes it with RESULT_OK and
		// stores the id, the name and the login flag in shared settings and in MainApp.
		LoginActivity login = login(gate, phone, "abc123");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(userId, SharedSetting.getUser_id(login, ""));
		assertEquals(phone, SharedSetting.getUser_name(login, ""));
		assertTrue(SharedSetting.isLogin(login, false));
		assertEquals(userId, MainApp.getAppInstance().getUser_id());
		// 登录后领了今天的女神币
		TestShop.idle(() -> Store.get().user(userId).coins > 0);
		assertEquals(Store.get().shop.dailyCoin, Store.get().user(userId).coins);

		// Feeding RESULT_OK back to the user centre makes it go on to the unpaid-orders list with
		// state 1.
		shadowOf(centre).receiveResult(gate, Activity.RESULT_OK, new Intent());
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(UserNoPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("UserOrderActivity_state", 0));
	}

	@Test
	public void autoLoginOffAndPasswordToggle() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		EditText pwd = (EditText) login.findViewById(R.id.editText2);
		// The first tap hides the password and the second shows it; the input types are compared
		// exactly, flags included.
		login.findViewById(R.id.img_hide).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
		login.findViewById(R.id.img_hide).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());

		// textView1 is tapped before logging in; the test then expects a finished login whose
		// stored isLogin is false while Util.getLoginStatus is still true.
		login.findViewById(R.id.textView1).performClick();
		// Uses the account 13800138000 with password 123456, which the server must already hold;
		// the same number counts as taken in the registration test.
		type(login, R.id.editText1, "13800138000");
		type(login, R.id.editText2, "123456");
		login.findViewById(R.id.button1).performClick();
		TestShop.idle(login::isFinishing);
		assertTrue(login.isFinishing());
		assertFalse(SharedSetting.isLogin(login, false));
		assertTrue(Util.getLoginStatus(login));
		// 没选自动登录：下次启动时退出登录
		StartTest.startHome();
		// A new home start must clear both the login status and the stored user id.
		assertFalse(Util.getLoginStatus(login));
		assertEquals("", SharedSetting.getUser_id(login, ""));
	}

	@Test
	public void thirdPartyLoginIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		// Both buttons are checked the same way: reset toasts, tap, wait for any toast, and expect
		// the auth-failure string.
		for (int id : new int[] { R.id.imageView3, R.id.imageView2 }) {
			ShadowToast.reset();
			login.findViewById(id).performClick();
			TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(login.getString(R.string.login_auth_fail), ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		// No wait here: the toast is asserted straight after the click, so it must be shown
		// synchronously.
		login.findViewById(R.id.imageView4).performClick();
		assertEquals("支付宝授权失败：没有可用的账号", ShadowToast.getTextOfLatestToast());

		// 授权回调来了：登录页把授权码交给服务端，服务端核实不了，不登录
		assertNull(ShadowDialog.getLatestDialog());
		// Having asserted that no dialog exists yet, the later dialog check proves the callback
		// caused it; the callback is a VIEW intent whose URI carries auth_code, and the login
		// screen above is still alive.
		Robolectric.buildActivity(AuthCallbackActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("authresult://com.android.auth.callback:80?auth_code=A1B2"))).setup();
		// Runs the main looper for 1.5 seconds of simulated time so the loading dialog can appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotNull("没有把授权码交给服务端", loading);
		assertEquals(login.getString(R.string.loading_login), ((TextView) loading.findViewById(R.id.tv_loadingmsg)).getText().toString());
		// Once the loading dialog closes, the screen must still be open and no user id stored.
		TestShop.idle(() -> !loading.isShowing());
		assertFalse(login.isFinishing());
		assertEquals("", SharedSetting.getUser_id(login, ""));
	}

	@Test
	public void registerFromLoginScreenThenLogin() {
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(R.id.btn_reg).performClick();
		Intent it = shadowOf(centre).getNextStartedActivity();
		// The user centre's register button opens LoginActivity with type 0, the registration mode
		// used below.
		assertEquals(0, it.getIntExtra("type", -1));
		LoginActivity reg = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
		String phone = newPhone();
		type(reg, R.id.editText1, phone);
		reg.findViewById(R.id.textView2).performClick();
		TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
		String code = Store.get().smsCodes.get("1/" + phone);
		// The toast carries the code itself, matched against the one stored under "1/" plus the
		// phone.
		assertEquals("验证码已发送：" + code, ShadowToast.getTextOfLatestToast());
		TextView resend = (TextView) reg.findViewById(R.id.textView2);
		// Right after sending, the button counts down; 60 or 59 is accepted in case one tick has
		// already passed, and the button must not be clickable.
		assertTrue(resend.getText().toString(), resend.getText().toString().matches("(59|60)" + reg.getString(R.string.second)));
		assertFalse(resend.isClickable());
		// Advancing 60 seconds ends the countdown: the button shows the resend text and is
		// clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(reg.getString(R.string.reg_resetobtain), resend.getText().toString());
		assertTrue(resend.isClickable());

		type(reg, R.id.editText2, code);
		type(reg, R.id.editText3, "abc123");
		type(reg, R.id.editText4, "abc123");
		reg.findViewById(R.id.button_reg).performClick();
		// Waits for the exact success toast rather than any toast.
		TestShop.idle(() -> reg.getString(R.string.register_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(reg.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		// 注册后回到登录 Tab，新用户能登录
		type(reg, R.id.editText1, phone);
		type(reg, R.id.editText2, "abc123");
		// button1 is the login button on the same screen; success finishes with RESULT_OK and
		// stores the new user's id.
		reg.findViewById(R.id.button1).performClick();
		TestShop.idle(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(Store.get().userByName(phone).userId, SharedSetting.getUser_id(reg, ""));
	}

	@Test
	public void registerActivityRejectsWrongCodeAndTakenPhone() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String phone = newPhone();
		type(reg, R.id.editText1, phone);
		ShadowToast.reset();
		reg.findViewById(R.id.textView2).performClick();
		TestShop.idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		String code = Store.get().smsCodes.get("1/" + phone);
		// Picks a code sure to differ from the real one: if the server sent 000000 the test types
		// 111111, otherwise 000000.
		type(reg, R.id.editText2, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.editText3, "abc123");
		type(reg, R.id.editText4, "abc123");
		ShadowToast.reset();
		reg.findViewById(R.id.button_reg).performClick();
		TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A rejected code must create no user for that phone.
		assertNull(Store.get().userByName(phone));

		// Keeps the code that was sent to the other phone; the test expects the taken-phone
		// message here, so that check must be the one reported.
		type(reg, R.id.editText1, "13800138000");
		type(reg, R.id.editText2, code);
		ShadowToast.reset();
		reg.findViewById(R.id.button_reg).performClick();
		TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgotPasswordThenNewPasswordLogsIn() {
		String phone = newPhone();
		register(phone, "first1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		// On the login screen textView2 opens password recovery.
		login.findViewById(R.id.textView2).performClick();
		Intent it = shadowOf(login).getNextStartedActivity();
		assertEquals(GetbackPwdActivity.class.getName(), it.getComponent().getClassName());

		GetbackPwdActivity getback = Robolectric.buildActivity(GetbackPwdActivity.class, it).setup().get();
		// A fresh random number must be reported as not registered.
		type(getback, R.id.editText1, newPhone());
		ShadowToast.reset();
		getback.findViewById(R.id.button1).performClick();
		TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());

		type(getback, R.id.editText1, phone);
		getback.findViewById(R.id.button1).performClick();
		// Waits for both the next screen and the reset code stored under "2/" plus the phone,
		// since the next step types that code.
		TestShop.idle(() -> shadowOf(getback).peekNextStartedActivity() != null
				&& Store.get().smsCodes.containsKey("2/" + phone));
		Intent next = shadowOf(getback).getNextStartedActivity();
		assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		// The recovery screen closes itself and passes the phone on as the phone extra.
		assertTrue(getback.isFinishing());

		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
		type(forget, R.id.editText2, Store.get().smsCodes.get("2/" + phone));
		type(forget, R.id.editText3, "new12");
		type(forget, R.id.editText4, "new12");
		// A five-character password gives error_password and a mismatch gives not_same_password;
		// both toasts are read straight after the click, without idling.
		forget.findViewById(R.id.button1).performClick();
		assertEquals(forget.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.editText3, "second2");
		type(forget, R.id.editText4, "second3");
		forget.findViewById(R.id.button1).performClick();
		assertEquals(forget.getString(R.string.not_same_password), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.editText4, "second2");
		forget.findViewById(R.id.button1).performClick();
		TestShop.idle(forget::isFinishing);
		assertTrue(forget.isFinishing());

		// The new password must log in and the old one must not.
		assertTrue(login(loginIntent(), phone, "second2").isFinishing());
		assertFalse(login(loginIntent(), phone, "first1").isFinishing());
	}

	@Test
	public void changePasswordThenNewPasswordLogsIn() {
		String phone = newPhone();
		// Registers, then passes the new id and phone to TestShop.loginAs before opening the user
		// centre.
		TestShop.loginAs(register(phone, "first1"), phone);
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// modiinfo opens the change-password screen.
		centre.findViewById(R.id.modiinfo).performClick();
		Intent it = shadowOf(centre).getNextStartedActivity();
		assertEquals(ModiPwdActivity.class.getName(), it.getComponent().getClassName());

		ModiPwdActivity modi = Robolectric.buildActivity(ModiPwdActivity.class, it).setup().get();
		type(modi, R.id.editText1, "wrong1");
		type(modi, R.id.editText2, "second2");
		type(modi, R.id.editText3, "second2");
		ShadowToast.reset();
		modi.findViewById(R.id.button1).performClick();
		TestShop.idle(() -> ShadowToast.getTextOfLatestToast() != null);
		// A wrong current password gives the server's message.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(modi, R.id.editText1, "first1");
		// Only the old-password field is corrected; both new-password fields keep second2.
		modi.findViewById(R.id.button1).performClick();
		TestShop.idle(modi::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		assertTrue(login(loginIntent(), phone, "second2").isFinishing());
	}

	@Test
	public void passwordsWithUrlSymbolsRegisterLogInChangeAndReset() {
		// 密码里有 & = + # 和空格：注册、登录、改密码、找回密码都原样送到
		String phone = newPhone();
		String userId = register(phone, "a&b=1+2");
		// The Store must hold the password character for character, with & = + unchanged.
		assertEquals("a&b=1+2", Store.get().user(userId).password);
		assertTrue(login(loginIntent(), phone, "a&b=1+2").isFinishing());

		// Opened right after the login above, whose user's stored password is the one checked
		// after the change.
		ModiPwdActivity modi = Robolectric.buildActivity(ModiPwdActivity.class).setup().get();
		type(modi, R.id.editText1, "a&b=1+2");
		// The new password adds #, a space and a literal %20, which must arrive unchanged rather
		// than decoded.
		type(modi, R.id.editText2, "c#d e%20");
		type(modi, R.id.editText3, "c#d e%20");
		modi.findViewById(R.id.button1).performClick();
		TestShop.idle(modi::isFinishing);
		assertEquals("c#d e%20", Store.get().user(userId).password);

		// Recovery runs as in forgotPasswordThenNewPasswordLogsIn, then sets x&y=3+4 and logs in
		// with it.
		GetbackPwdActivity getback = Robolectric.buildActivity(GetbackPwdActivity.class).setup().get();
		type(getback, R.id.editText1, phone);
		getback.findViewById(R.id.button1).performClick();
		TestShop.idle(() -> shadowOf(getback).peekNextStartedActivity() != null
				&& Store.get().smsCodes.containsKey("2/" + phone));
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
				shadowOf(getback).getNextStartedActivity()).setup().get();
		type(forget, R.id.editText2, Store.get().smsCodes.get("2/" + phone));
		type(forget, R.id.editText3, "x&y=3+4");
		type(forget, R.id.editText4, "x&y=3+4");
		forget.findViewById(R.id.button1).performClick();
		TestShop.idle(forget::isFinishing);
		assertEquals("x&y=3+4", Store.get().user(userId).password);
		assertTrue(login(loginIntent(), phone, "x&y=3+4").isFinishing());
	}

	@Test
	public void loginFromWebPageRunsItsFollowUp() {
		// 网页要登录（type 0，接着要做的事记在 MainApp）：登录成功后接着做
		String phone = newPhone();
		register(phone, "abc123");
		// A one-element array lets the lambda record that it ran.
		boolean[] ran = new boolean[1];
		// The follow-up is put on MainApp before the screen opens; after success it must have run
		// and been cleared.
		MainApp.getAppInstance().setFollowHandler(() -> ran[0] = true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(MainApp.getAppInstance(), LoginActivity.class).putExtra("type", 0)).setup().get();
		// Type 0 opens in registration mode, so btn_login switches to the login form and the
		// looper is idled before typing.
		login.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.editText1, phone);
		type(login, R.id.editText2, "abc123");
		login.findViewById(R.id.button1).performClick();
		TestShop.idle(login::isFinishing);
		assertTrue(login.isFinishing());
		assertTrue("登录后没有接着做网页的事", ran[0]);
		assertNull(MainApp.getAppInstance().getFollowHandler());
	}

	@Test
	public void alipayWaitEndsWhenLoginScreenCloses() {
		// 点了支付宝登录又关掉登录页：之后才来的授权回调不再拿去登录
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup();
		// Starts the third-party auth wait, then takes the screen through pause, stop and destroy.
		screen.get().findViewById(R.id.imageView4).performClick();
		screen.pause().stop().destroy();
		Robolectric.buildActivity(AuthCallbackActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("authresult://com.android.auth.callback:80?auth_code=C3D4"))).setup();
		// Even after three simulated seconds no loading dialog may appear, since the login screen
		// that asked is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateDialogButtons() {
		// Saves the version fields the test changes and restores them in finally, so later tests
		// see the original Store version.
		Store.Version v = Store.get().version;
		String now = v.now;
		int type = v.type;
		// With now set to 9.0.0 the home start must show an update dialog.
		v.now = "9.0.0";
		try {
			HomeActivity home = StartTest.startHome();
			TestShop.idle(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// 不再提示（记下这个版本），再点更新：打开下载地址
			dialog.findViewById(R.id.textview_check).performClick();
			// The update button must open the version's address as a VIEW intent and close the
			// dialog.
			dialog.findViewById(R.id.btn_update).performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Store.get().url(v.address), view.getDataString());
			assertFalse(dialog.isShowing());
			// Clearing the dialog record and MainApp's version info, then waiting until it is
			// filled again, proves the check ran before asserting that no dialog came.
			ShadowDialog.reset();
			MainApp.getAppInstance().setVersionInfo(null);
			StartTest.startHome();
			TestShop.idle(() -> MainApp.getAppInstance().getVersionInfo() != null);
			assertNull("不再提示的版本又提示了", ShadowDialog.getLatestDialog());

			// 强制更新：取消即退出程序
			v.now = "9.1.0";
			v.type = 3;
			HomeActivity forced = StartTest.startHome();
			TestShop.idle(() -> ShadowDialog.getLatestDialog() != null);
			Dialog exit = ShadowDialog.getLatestDialog();
			// In the forced case the cancel button reads exit_app; tapping it finishes home and
			// empties MainApp's activity list.
			assertEquals(forced.getString(R.string.exit_app), ((TextView) exit.findViewById(R.id.btn_cancel)).getText().toString());
			exit.findViewById(R.id.btn_cancel).performClick();
			assertTrue(forced.isFinishing());
			assertTrue(MainApp.getAppInstance().allActivitys.isEmpty());
		} finally {
			v.now = now;
			v.type = type;
		}
		// 没有入口的旧更新页：能启动（它只建对话框，不显示）
		Robolectric.buildActivity(UpdateActivity.class).setup();
	}
}
