/*
 * Robolectric tests for the login, registration, quick-login and password-change screens, covering
 * the app's own input checks and the refusals the stub server sends back. Before each test the
 * backend is reset and Account.watch() runs, and the class installs Account.RecordingCanvas as a
 * shadow. Tests type into fields with Account.type, read the toast a click raises through
 * clickForToast, and use the image-code helpers to get codes. Each test ends by checking that
 * nothing went through: no login flag, no started screen, no user row or no SMS.
 */
package com.evtetec.carstransporteruser.activity.login;

import static com.evtetec.carstransporteruser.activity.login.Account.clickForToast;
import static com.evtetec.carstransporteruser.activity.login.Account.newImageCode;
import static com.evtetec.carstransporteruser.activity.login.Account.registerUpToStepTwo;
import static com.evtetec.carstransporteruser.activity.login.Account.sms;
import static com.evtetec.carstransporteruser.activity.login.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The checks the account jobs rest on: the app's own and the server's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Account.RecordingCanvas.class)
public class AccountChecksTest {

	@Before
	public void setUp() {
		// StubServer.start() is called again wherever the backend is needed. The checks rely on
		// every call reaching the data this reset cleared.
		StubServer.start().reset();
		Account.watch();
	}

	@Test
	public void loginChecksThePhoneAndPasswordAndShowsTheServersRefusal() throws Exception {
		// The phone is registered with secret1, so secret2 passes the app's checks and only the
		// server refuses it.
		StubServer.start().register("13800000011", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checks run one at a time: empty phone, then a number starting 12, then a 5-character
		// password below the 6 minimum, and only then the server.
		assertEquals("手机号不能为空!", clickForToast(login, R.id.login_btn));
		type(login, R.id.login_username, "12800000011");
		assertEquals("手机号码输入有误!", clickForToast(login, R.id.login_btn));
		type(login, R.id.login_username, "13800000011");
		type(login, R.id.login_password, "12345");
		assertEquals("密码长度在6-25之间!", clickForToast(login, R.id.login_btn));
		type(login, R.id.login_password, "secret2");
		assertEquals("手机号或密码错误", clickForToast(login, R.id.login_btn));
		// After the refusal, no login flag is saved and no screen is started.
		assertFalse(ShareprefenceUtil.getIsLogin(login));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aRegisteredPhoneStaysAtStepOneWithANewImageCode() throws Exception {
		// The phone already exists, so step one is refused even with the right image code.
		StubServer.start().register("13800000012", "secret1");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_login_username_input, "13800000012");
		type(reg, R.id.register_login_imagecode_input, newImageCode(0));
		assertEquals("该手机号已注册，请直接登录", clickForToast(reg, R.id.register_login_btn));
		assertNotNull(newImageCode(4));
		// The step-two send button is absent, so the screen stayed at step one.
		assertNull(reg.findViewById(R.id.register_next_login_send_message));
	}

	@Test
	public void anImageCodeTypedBeforeTheImageWasRenewedGetsNoSmsCode() throws Exception {
		FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
		type(fast, R.id.fast_login_username_input, "13800000015");
		// The code is read from the current image, and the image is then tapped to renew it, so
		// the typed code is stale when sent.
		type(fast, R.id.fast_login_imagecode_input, newImageCode(0));
		fast.findViewById(R.id.fast_login_imagecode).performClick();
		assertNotNull(newImageCode(4));
		assertEquals("图形验证码错误或已过期，请重新输入", clickForToast(fast, R.id.fast_login_send_message));
		// No SMS is recorded for the phone.
		assertNull(StubServer.start().sms("13800000015"));
	}

	@Test
	public void registerRefusesAWrongSmsCodeAndPasswordsThatDiffer() throws Exception {
		RegisterActivity reg = registerUpToStepTwo("13800000013");
		reg.findViewById(R.id.register_next_login_send_message).performClick();
		String code = sms("13800000013");
		// Picks a code sure to differ from the real one: "0000", or "1111" when the real code is
		// "0000".
		type(reg, R.id.register_next_login_message_input, code.equals("0000") ? "1111" : "0000");
		type(reg, R.id.register_next_login_password, "secret3");
		type(reg, R.id.register_next_login_repassword, "secret3");
		assertEquals("短信验证码不正确!", clickForToast(reg, R.id.register_next_login_btn));
		// With the right code, the mismatched repeat password becomes the refusal.
		type(reg, R.id.register_next_login_message_input, code);
		type(reg, R.id.register_next_login_repassword, "secret4");
		assertEquals("两次输入的密码不一致!", clickForToast(reg, R.id.register_next_login_btn));
		// Neither refusal creates a user row.
		assertNull(StubServer.start().find("user", "mobile", "13800000013"));
	}

	@Test
	public void expiredCodesAreRefusedAndTheImageCodeSendsBackToStepOne() throws Exception {
		RegisterActivity reg = registerUpToStepTwo("13800000014");
		reg.findViewById(R.id.register_next_login_send_message).performClick();
		type(reg, R.id.register_next_login_message_input, sms("13800000014"));
		type(reg, R.id.register_next_login_password, "secret4");
		type(reg, R.id.register_next_login_repassword, "secret4");
		// The server expires its codes, and the main looper clock moves on 10 minutes so the send
		// button's countdown can end.
		StubServer.start().expireCodes();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

		assertEquals("请先获取短信验证码", clickForToast(reg, R.id.register_next_login_btn));
		assertNull(StubServer.start().find("user", "mobile", "13800000014"));
		assertTrue(reg.findViewById(R.id.register_next_login_send_message).isEnabled());
		// The count from Account.drawn() is taken before the click and passed to newImageCode
		// afterwards, so the check concerns what follows the click.
		int seen = Account.drawn();
		assertEquals("图形验证码错误或已过期，请重新输入", clickForToast(reg, R.id.register_next_login_send_message));
		assertNotNull(newImageCode(seen));
		// Back at step one: the step-one phone field exists and the step-two button does not.
		assertNotNull(reg.findViewById(R.id.register_login_username_input));
		assertNull(reg.findViewById(R.id.register_next_login_send_message));
	}

	@Test
	public void changingThePasswordChecksTheOldOneAndTheRepeat() throws Exception {
		// The old password typed is wrong, and the two new ones differ.
		LoggedIn.user("13800000015");
		ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
		type(modify, R.id.modify_password_old, "wrong1");
		type(modify, R.id.modify_password_first, "newpass5");
		type(modify, R.id.modify_password_second, "newpass6");
		// The repeat mismatch is reported first, before the server is asked about the old
		// password.
		assertEquals("两次密码不相同!", clickForToast(modify, R.id.modify_login_btn));
		type(modify, R.id.modify_password_second, "newpass5");
		assertEquals("原密码不正确", clickForToast(modify, R.id.modify_login_btn));
		// After the server's refusal the screen stays open.
		assertFalse(modify.isFinishing());
	}
}
