/*
 * Tests the settings screen against a reset stub server: submitting feedback, clearing the image
 * cache, checking for a new version and logging out. Feedback and logout run with a user from
 * LoggedIn, while the cache and version tests run without one. Results are read from toasts and
 * dialogs, from the stored suggestion rows, from the cache file on disk and from the cleared login
 * preferences.
 */
package com.evtetec.carstransporteruser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.dialog.ExitDialog;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * The one backend handle is reset before each test and later queried for the stored
	 * suggestions.
	 */
	private Backend server;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
	}

	@Test
	public void feedbackIsStored() throws Exception {
		String uid = LoggedIn.user("13800000003").getUid();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.user_setting_suggest_layout).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class, next).setup().get();
		advise.findViewById(R.id.advise_commit).performClick();
		// An empty submit is refused with the prompt toast. The single row found later shows that
		// this submit stored nothing.
		assertEquals("请输入您的意见或建议!", LatestToast.text());

		((EditText) advise.findViewById(R.id.advise_content)).setText("希望增加夜间客服");
		advise.findViewById(R.id.advise_commit).performClick();
		assertTrue(Idle.until(advise::isFinishing));
		List<Backend.Row> stored = server.rows("suggestion");
		assertEquals(1, stored.size());
		assertEquals(uid, stored.get(0).s("uid"));
		assertEquals("希望增加夜间客服", stored.get(0).s("content"));
	}

	@Test
	public void clearingTheCacheEmptiesTheImageCache() throws Exception {
		// A 3000-byte file is written to the image loader's own cache directory before the screen
		// opens, so the size the screen shows is in kilobytes.
		File image = new File(StorageUtils.getIndividualCacheDirectory(App.getApp()), "a1b2c3");
		Files.write(image.toPath(), new byte[3000]);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = settings.findViewById(R.id.setting_clearcache);
		assertTrue(size.getText().toString().endsWith("K"));

		settings.findViewById(R.id.user_setting_clear_layout).performClick();
		// The confirm dialog goes on through its negative button, and the test then waits for the
		// success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		assertTrue(Idle.until(() -> "清除成功!".equals(LatestToast.text())));
		// After clearing, the size reads zero in megabytes with two decimals, and the file is gone
		// from disk.
		assertEquals("0.00M", size.getText().toString());
		assertFalse(image.exists());
	}

	@Test
	public void checkSaysTheVersionIsTheLatest() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("当前版本V2.2", ((TextView) settings.findViewById(R.id.setting_version)).getText().toString());
		settings.findViewById(R.id.user_setting_check_layout).performClick();
		// The answer arrives as a toast after the click, so the test waits for it.
		assertTrue(Idle.until(() -> "已经是最新版本".equals(LatestToast.text())));
	}

	@Test
	public void logOutClearsTheUserAndNeedsLoginAgain() {
		LoggedIn.user("13800000003");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_exit_bt).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitDialog);
		// Confirming the exit dialog starts the login screen and finishes settings. It also clears
		// the login flag, sets the saved uid to an empty string and leaves the app with no user.
		exit.findViewById(R.id.exit_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertFalse(ShareprefenceUtil.getIsLogin(settings));
		assertEquals("", ShareprefenceUtil.getLoginUID(settings));
		assertNull(App.getApp().getAppUser());
	}
}
