/*
 * Walks the app from its launcher activity. Each screen is set up, run with Idle until it starts
 * another activity, and printed. The intent it started becomes the next screen, for at most five
 * screens.
 */
package com.evtetec.carstransporteruser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the program: the server stand-in, then the launcher as Android would, letting each screen
 * hand on to the next by itself, and prints what each screen shows.
 * Run: mvn -q test -Dtest=ShowScreen (not a *Test class, so plain `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

	/**
	 * How long one screen may take to start the next, in milliseconds. The settle system property
	 * overrides the 8000 default.
	 */
	private static final long SETTLE_MS = Long.getLong("settle", 8000);

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Stops when the package has no launch intent, when a screen starts nothing within
		// SETTLE_MS, or after five screens.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup();
			Activity activity = controller.get();
			intent = settle(activity);
			print(activity);
		}
	}

	/** Runs the screen (its timers, requests and their callbacks) until it starts the next one. */
	static Intent settle(Activity activity) throws InterruptedException {
		// Peeking leaves the intent queued. Only a started activity with an explicit component
		// counts, since its class name is needed to build the next screen.
		if (!Idle.until(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent() != null;
		}, SETTLE_MS))
			return null;
		// Two more seconds of looper time let the screen finish what it posted before it is
		// printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return shadowOf(activity).getNextStartedActivity();
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printViews(activity.getWindow().getDecorView());
		// Only the latest dialog is checked, and only while it shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  -- dialog " + dialog.getClass().getSimpleName());
			printViews(dialog.getWindow().getDecorView());
		}
	}

	private static void printViews(View view) {
		// Both INVISIBLE and GONE skip the whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText shows its hint in parentheses; an empty plain TextView prints
			// nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: view instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown.replace('\n', ' '));
			}
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() <= 0) {
			// Only bitmaps not made from a resource, such as loaded pictures, are printed, and
			// only by size.
			Drawable picture = ((ImageView) view).getDrawable();
			System.out.println("  [" + view.getClass().getSimpleName() + "] picture " + picture.getIntrinsicWidth()
					+ "x" + picture.getIntrinsicHeight());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printViews(group.getChildAt(i));
			}
		}
	}
}
