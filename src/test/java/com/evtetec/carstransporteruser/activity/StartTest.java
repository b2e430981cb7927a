/*
 * Drives the launch path in Robolectric against a stub server that every test resets. The splash
 * screen hands off to the ad screen, and the ad screen leads to the main map screen either by a
 * skip tap or by its timer. The main screen then locates the user and follows a map drag. Each
 * test builds the next screen from the intent the previous screen started, so a screen's shadow
 * must be read before the next screen is built. App.isStart is a static flag shared across tests;
 * setUp clears it and the main screen sets it.
 */
package com.evtetec.carstransporteruser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Resetting the stub server before each test keeps rows left by an earlier test from
		// changing what the screens load.
		StubServer.start().reset();
		// App.isStart is static, so it outlives a test; clearing it lets the assertions see only
		// what this test's screens did.
		App.isStart = false;
	}

	@Test
	public void splashShowsTheAdAndSkipOpensMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts its next screen asynchronously, so the test polls with peek, which
		// leaves the intent in place for the get on the next line.
		assertTrue(Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null));
		Intent toAd = shadowOf(splash).getNextStartedActivity();
		assertEquals(AdvActivity.class.getName(), toAd.getComponent().getClassName());
		// The splash alone leaves the flag unset; the last test shows the main screen setting it.
		assertFalse(App.isStart);

		// Building the ad screen from the splash's own intent carries along whatever extras the
		// splash put on it.
		AdvActivity ad = Robolectric.buildActivity(AdvActivity.class, toAd).setup().get();
		ImageView picture = ad.findViewById(R.id.imgAdv);
		assertTrue("the ad from the server shows", Idle.until(() -> picture.getDrawable() != null));
		ad.findViewById(R.id.btnSkip).performClick();
		assertEquals(MainSliderActivity.class.getName(),
				shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void skipBeforeTheAdAnswersOpensMainOnce() throws Exception {
		// Only create runs here, so the ad screen never reaches resume and the skip lands before
		// the ad's server answer comes back.
		AdvActivity ad = Robolectric.buildActivity(AdvActivity.class).create().get();
		ad.findViewById(R.id.btnSkip).performClick();
		assertEquals(MainSliderActivity.class.getName(),
				shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		Idle.until(() -> false, 3000); // the ad's answer arrives after the skip
		// After the late answer the screen is finishing and has started nothing more, so the main
		// screen was opened exactly once.
		assertTrue(ad.isFinishing());
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void adTimerOpensMain() throws Exception {
		AdvActivity ad = Robolectric.buildActivity(AdvActivity.class).setup().get();
		// The timer path gets a longer wait, 8000 ms, because no tap triggers the switch.
		assertTrue(Idle.until(() -> shadowOf(ad).peekNextStartedActivity() != null, 8000));
		assertEquals(MainSliderActivity.class.getName(),
				shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainLocatesAndADragMovesThePin() throws Exception {
		// Set before the screen is built, because the main screen locates the user during setup.
		System.setProperty("amap.location", "31.239892,121.490506");
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		assertTrue(App.isStart);
		// The title appears only after locating and the lookup finish, so it is polled rather than
		// read once.
		assertTrue(Idle.until(() -> "从外滩发车".equals(infoTitle(main))));
		assertEquals("上海市", ShareprefenceUtil.getLocation_city(main));

		MapView map = main.findViewById(R.id.map);
		drag(map, 300);
		assertTrue(Idle.until(() -> "从人民广场发车".equals(infoTitle(main))));
	}

	/**
	 * Returns null while the info view is not inflated, so polling on it cannot throw.
	 */
	private static String infoTitle(MainSliderActivity main) {
		TextView title = main.findViewById(R.id.company_name);
		return title == null ? null : title.getText().toString();
	}

	/**
	 * Sends one horizontal gesture along the vertical middle of the map: a down at x=10, moves
	 * every 30 pixels, then an up at 10+dx.
	 */
	private static void drag(MapView map, int dx) {
		long t = SystemClock.uptimeMillis();
		float y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// With dx 300 the moves land at x = 10, 40, …, 310, eleven events, each with event time
		// t+x, so time rises with position.
		for (int x = 10; x <= 10 + dx; x += 30) {
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up comes at time t+dx+30, which is later than the last move (at most t+10+dx), so
		// the gesture ends after every move.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + dx + 30, MotionEvent.ACTION_UP, 10 + dx, y, 0));
	}
}
