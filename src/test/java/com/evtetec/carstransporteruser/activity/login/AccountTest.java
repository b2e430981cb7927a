/*
 * Drives the account screens under Robolectric against a stub server: logging in from the main
 * screen, quick login with image and SMS codes, two-step registration with its agreement page,
 * resetting a forgotten password, and changing the password from the profile. Each test clicks
 * through real activities and builds each following screen from the intent the previous one
 * started. It then checks which screen was reached, what ShareprefenceUtil saved and which rows
 * the stub server holds. The helpers imported from Account do the typing, code lookups and logins,
 * and setUp resets the server so each test starts from an empty one.
 */
package com.evtetec.carstransporteruser.activity.login;

import static com.evtetec.carstransporteruser.activity.login.Account.clickForToast;
import static com.evtetec.carstransporteruser.activity.login.Account.logIn;
import static com.evtetec.carstransporteruser.activity.login.Account.newImageCode;
import static com.evtetec.carstransporteruser.activity.login.Account.next;
import static com.evtetec.carstransporteruser.activity.login.Account.registerUpToStepTwo;
import static com.evtetec.carstransporteruser.activity.login.Account.sms;
import static com.evtetec.carstransporteruser.activity.login.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.user.UserInfoActivity;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The account jobs, each from where a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Account.RecordingCanvas.class)
public class AccountTest {

	/**
	 * ComponentName.getShortClassName drops the application package prefix, so the full name of
	 * MainSliderActivity shrinks to this form with a leading dot. Any other screen gives a
	 * different value, which fails the assertion.
	 */
	private static final String MAIN = ".activity.MainSliderActivity";

	@Before
	public void setUp() {
		// Every test begins from an emptied stub server, so users and codes from earlier tests are
		// gone before Account.watch runs.
		StubServer.start().reset();
		Account.watch();
	}

	@Test
	public void loginFromTheMainScreenSavesTheUserAndSetsThePushAlias() throws Exception {
		// register returns the new user's uid, and both the saved login UID and the push alias
		// must equal it.
		String uid = StubServer.start().register("13800000001", "secret1");
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		main.findViewById(R.id.tvCommit).performClick();
		// Robolectric does not launch a started activity by itself, so the intent from next(main)
		// builds LoginActivity by hand. Every move between screens below follows this same
		// pattern.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "secret1");
		login.findViewById(R.id.login_btn).performClick();

		assertEquals(MAIN, next(login).getComponent().getShortClassName());
		assertTrue(ShareprefenceUtil.getIsLogin(login));
		assertEquals(uid, ShareprefenceUtil.getLoginUID(login));
		assertEquals("13800000001", ShareprefenceUtil.getUserMobile(login));
		// The alias is read through Idle.until rather than at once, so it may be set after the
		// click has returned and after the preferences above were asserted.
		assertTrue(Idle.until(() -> uid.equals(JPushInterface.getAlias())));
	}

	@Test
	public void quickLoginWithTheImageAndSmsCodes() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.fast_login_btn).performClick();
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class, next(login)).setup().get();
		type(fast, R.id.fast_login_username_input, "13800000002");
		// The image code is typed before the send click, and sms(...) reads the SMS code only
		// after that click.
		type(fast, R.id.fast_login_imagecode_input, newImageCode(0));
		fast.findViewById(R.id.fast_login_send_message).performClick();
		type(fast, R.id.fast_login_message_input, sms("13800000002"));
		fast.findViewById(R.id.fast_login_btn).performClick();

		assertEquals(MAIN, next(fast).getComponent().getShortClassName());
		// No register call comes before this test, so the user row found by mobile exists only
		// because the quick login created it. Its uid must be the one saved as logged in.
		String uid = StubServer.start().find("user", "mobile", "13800000002").s("uid");
		assertEquals(uid, ShareprefenceUtil.getLoginUID(fast));
		assertTrue(Idle.until(() -> uid.equals(JPushInterface.getAlias())));
	}

	@Test
	public void registerInTwoStepsReadTheAgreementThenLogIn() throws Exception {
		RegisterActivity reg = registerUpToStepTwo("13800000003");
		reg.findViewById(R.id.register_read_text).performClick();
		TipActivity tip = Robolectric.buildActivity(TipActivity.class, next(reg)).setup().get();
		// The shadow WebView only records the last URL it was given and renders nothing. The test
		// therefore opens that URL itself and checks that the page text holds the user agreement
		// heading.
		String page = shadowOf((WebView) tip.findViewById(R.id.tip_webview)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("用户协议"));
		}

		// Back on the register screen, step two takes the SMS code, the password typed twice and a
		// submit. Success goes to MAIN and saves the new user's uid.
		reg.findViewById(R.id.register_next_login_send_message).performClick();
		type(reg, R.id.register_next_login_message_input, sms("13800000003"));
		type(reg, R.id.register_next_login_password, "secret3");
		type(reg, R.id.register_next_login_repassword, "secret3");
		reg.findViewById(R.id.register_next_login_btn).performClick();
		assertEquals(MAIN, next(reg).getComponent().getShortClassName());
		assertEquals(StubServer.start().find("user", "mobile", "13800000003").s("uid"), ShareprefenceUtil.getLoginUID(reg));
		// The tests compare logIn both with MAIN and with an error text, so MAIN here shows that
		// the password chosen at registration logs in.
		assertEquals(MAIN, logIn("13800000003", "secret3"));
	}

	@Test
	public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
		StubServer.start().register("13800000004", "secret4");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget_password).performClick();
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, next(login)).setup().get();
		type(forget, R.id.forget_login_username_input, "13800000004");
		type(forget, R.id.forget_login_imagecode_input, newImageCode(0));
		// The same forget_login_btn serves both steps. This first click, with phone and image
		// code, moves to the step whose send-message view is awaited next, and the later click
		// submits the new password.
		forget.findViewById(R.id.forget_login_btn).performClick();
		// findViewById gives null until the second step's view exists, so the test waits for it
		// instead of clicking straight away.
		assertTrue(Idle.until(() -> forget.findViewById(R.id.forget_login_send_message) != null));

		forget.findViewById(R.id.forget_login_send_message).performClick();
		type(forget, R.id.forget_login_message_input, sms("13800000004"));
		type(forget, R.id.forget_password_first, "newpass4");
		type(forget, R.id.forget_password_second, "newpass4");
		forget.findViewById(R.id.forget_login_btn).performClick();
		// A successful reset starts LoginActivity and finishes the reset screen.
		assertEquals(".activity.login.LoginActivity", next(forget).getComponent().getShortClassName());
		assertTrue(forget.isFinishing());

		// The old password must now fail with the wrong-credentials message, while the new one
		// reaches MAIN.
		assertEquals("手机号或密码错误", logIn("13800000004", "secret4"));
		assertEquals(MAIN, logIn("13800000004", "newpass4"));
	}

	@Test
	public void changePasswordFromTheProfile() throws Exception {
		LoggedIn.user("13800000005");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.userinfo_password_layout).performClick();
		ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class, next(info)).setup().get();
		type(modify, R.id.modify_password_old, LoggedIn.PASSWORD);
		type(modify, R.id.modify_password_first, "newpass5");
		type(modify, R.id.modify_password_second, "newpass5");
		// The value clickForToast returns for the submit button must be the success toast, and the
		// screen must finish. After that, LoggedIn.PASSWORD no longer logs in, but the new
		// password does.
		assertEquals("修改成功!", clickForToast(modify, R.id.modify_login_btn));
		assertTrue(modify.isFinishing());

		assertEquals("手机号或密码错误", logIn("13800000005", LoggedIn.PASSWORD));
		assertEquals(MAIN, logIn("13800000005", "newpass5"));
	}
}
