/*
 * Helpers that act as a user on the login and register screens. RecordingCanvas is installed as a
 * Canvas shadow by tests that ask for it, and appends every string drawn into one static buffer,
 * so the image codes the app draws can be read back. watch clears that buffer before each test. To
 * read a new code, a test takes drawn() before the action that draws it, then passes that count to
 * newImageCode. Other helpers wait through Idle.until for the server's answer, a toast or a
 * started activity. Their timeouts are not failures here; they surface as null or stale values.
 */
package com.evtetec.carstransporteruser.activity.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.App;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What a user does on the account screens: reads the image code, types, logs in. */
final class Account {

	/** Records the text drawn on a canvas: the image codes the user reads. */
	@Implements(Canvas.class)
	public static class RecordingCanvas extends ShadowLegacyCanvas {
		/**
		 * Static and shared across tests, so it keeps growing until watch clears it.
		 */
		static final StringBuilder text = new StringBuilder();

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			RecordingCanvas.text.append(text);
			// The legacy shadow's own drawing record is kept as well.
			super.drawText(text, x, y, paint);
		}
	}

	/** Lets the test see the image codes drawn and the push alias set. */
	static void watch() {
		RecordingCanvas.text.setLength(0);
		JPushInterface.setAliasAndTags(App.getApp(), null, null, null);
	}

	/** The SMS code the phone received, once the app has the server's answer too (no request is still being read). */
	static String sms(String mobile) throws InterruptedException {
		// Both conditions are needed: the stub may already hold the code while the app's request
		// is still being read. Idling the main looper afterwards runs the answer the finished
		// request posted there.
		Idle.until(() -> StubServer.start().sms(mobile) != null && !requestRunning());
		shadowOf(Looper.getMainLooper()).idle();
		return StubServer.start().sms(mobile);
	}

	/** Whether a thread of the app's client is still in a request; a finished one has posted its answer to the main looper. */
	private static boolean requestRunning() {
		// Scans every live thread's stack; any frame in AsyncHttpRequest counts as a request still
		// running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement call : stack)
				if (call.getClassName().equals("com.loopj.android.http.AsyncHttpRequest"))
					return true;
		return false;
	}

	/** Waits until an image code is drawn after the characters already seen, and returns it (null: none). */
	static String newImageCode(int seen) throws InterruptedException {
		// Codes are four characters. For example, with seen = 4 after one code, it waits for at
		// least 8 characters and returns the last four. If more than one new code was drawn, the
		// latest is returned; on timeout it returns null.
		if (!Idle.until(() -> RecordingCanvas.text.length() >= seen + 4))
			return null;
		return RecordingCanvas.text.substring(RecordingCanvas.text.length() - 4);
	}

	static int drawn() {
		return RecordingCanvas.text.length();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and returns the toast that follows (waiting for the server's answer). */
	static String clickForToast(Activity a, int id) throws InterruptedException {
		// Cleared first so a toast from an earlier click is not returned; on timeout the result is
		// null.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Idle.until(() -> LatestToast.text() != null);
		return LatestToast.text();
	}

	/** Waits for the activity the screen starts next and returns it. */
	static Intent next(Activity a) throws InterruptedException {
		// peek waits without consuming; get then consumes the Intent so the next call sees the
		// following one.
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens registering from the login screen and passes step 1 (phone and image code). */
	static RegisterActivity registerUpToStepTwo(String mobile) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_registered).performClick();
		// Counted before RegisterActivity is built, since it draws its image code while starting.
		int seen = drawn();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
		type(reg, R.id.register_login_username_input, mobile);
		type(reg, R.id.register_login_imagecode_input, newImageCode(seen));
		reg.findViewById(R.id.register_login_btn).performClick();
		// Step two's send-message button appearing in the same activity marks step one as passed.
		Idle.until(() -> reg.findViewById(R.id.register_next_login_send_message) != null);
		return reg;
	}

	/** Logs in on LoginActivity: the main screen's name, or the toast shown instead. */
	static String logIn(String mobile, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, password);
		// Cleared so only a toast from this login counts. The first of a toast or a started
		// activity ends the wait, and the activity's short class name is returned when one was
		// started.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		Idle.until(() -> LatestToast.text() != null || shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next != null ? next.getComponent().getShortClassName() : LatestToast.text();
	}

	private Account() {
	}
}
