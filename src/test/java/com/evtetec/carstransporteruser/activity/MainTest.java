/*
 * Checks the main screen: the tiles that count open inquiries and running orders, and where a
 * logged-out user is sent. It also checks the promotion dialog, the start ad, the hotline call,
 * and the update dialog with its download. Server data is made before each screen opens.
 */
package com.evtetec.carstransporteruser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.ServerCall;
import com.evtetec.carstransporteruser.UpdateService;
import com.evtetec.carstransporteruser.activity.about.AdVerrActivity;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Backend server;

	@Before
	public void setUp() {
		// Reset before each test so that one test's users, orders and versions never reach
		// another.
		server = StubServer.start();
		server.reset();
	}

	@Test
	public void tilesCountOpenInquiriesAndRunningOrdersAndOpenTheLists() throws Exception {
		String uid = LoggedIn.user("13800000001").getUid();
		// Two inquiries are made, and one of them is then quoted and ordered. The open tile should
		// therefore count 2 - 1 = 1, and the running tile 1.
		inquiry(uid);
		String ordered = inquiry(uid);
		String qid = server.quote(ordered, "801", "1500", "2030-01-01", "1", "2030-01-05", "1");
		// The credit equals the amount paid, so placeorder can take it all from the balance.
		server.giveBalance(uid, "1500");
		ServerCall.post("/v2_2/order/placeorder", "orderNo", ordered, "qid", qid, "amount", "1500", "payType", "all");

		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		TextView open = main.findViewById(R.id.amount_01), running = main.findViewById(R.id.amount_02);
		// The counts are shown only once loaded, so the test waits for both to become visible.
		assertTrue(Idle.until(() -> open.getVisibility() == View.VISIBLE && running.getVisibility() == View.VISIBLE));
		assertEquals("1", open.getText().toString());
		assertEquals("1", running.getText().toString());

		main.findViewById(R.id.rlFindPrice).performClick();
		// Each tile opens the same list screen, and the action extra tells it whether to list
		// inquiries or orders.
		assertEquals("entrust", next(main, MyOrderFragment.class).getStringExtra("action"));
		main.findViewById(R.id.rlWorking).performClick();
		assertEquals("bill", next(main, MyOrderFragment.class).getStringExtra("action"));
	}

	@Test
	public void notLoggedInTheButtonsOpenLogin() {
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.amount_01).getVisibility());
		for (int id : new int[] { R.id.tvCommit, R.id.rlFindPrice, R.id.rlWorking, R.id.imgLeftMenu }) {
			main.findViewById(id).performClick();
			// next also takes the intent off the queue, so each click is matched to its own start.
			next(main, LoginActivity.class);
		}
	}

	@Test
	public void promotionShowsOnFirstOpenAndFromTheGift() throws Exception {
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		// The promotion dialog opens by itself, so the test waits for it.
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() instanceof MainGuidDialog));
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.guid_close).performClick();
		assertFalse(first.isShowing());

		main.findViewById(R.id.imgGift).performClick();
		Dialog promotion = ShadowDialog.getLatestDialog();
		assertTrue(promotion != first && promotion.isShowing());
		ViewPager pager = promotion.findViewById(R.id.guid_pager);
		assertEquals(1, pager.getAdapter().getCount());
		// Its single page view may not exist yet, so the test waits for a child before clicking
		// it.
		assertTrue(Idle.until(() -> pager.getChildCount() > 0));
		pager.getChildAt(0).performClick();
		Intent page = next(main, AdVerrActivity.class);
		assertEquals("新用户专享", page.getStringExtra("title"));
		assertFalse(promotion.isShowing());
	}

	@Test
	public void theStartAdOpensItsPageAndBackGoesOnToMain() throws Exception {
		AdvActivity ad = Robolectric.buildActivity(AdvActivity.class).setup().get();
		ImageView picture = ad.findViewById(R.id.imgAdv);
		// The ad picture gets its listener only some time after setup, so the click waits for one.
		assertTrue(Idle.until(picture::hasOnClickListeners));
		picture.performClick();
		// The ad page is started for a result, which the ad screen needs back before it moves on.
		Intent open = shadowOf(ad).getNextStartedActivityForResult().intent;
		AdVerrActivity page = Robolectric.buildActivity(AdVerrActivity.class, open).setup().get();
		assertEquals("http://app.service.example/ad/spring.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("春季发车季", ((TextView) page.findViewById(R.id.title_name)).getText().toString());

		page.findViewById(R.id.action_back).performClick();
		assertEquals(AdVerrActivity.RESULT_CODE, shadowOf(page).getResultCode());
		// Robolectric does not hand results back by itself, so the page's result code and intent
		// are delivered to the ad screen by hand.
		shadowOf(ad).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		next(ad, MainSliderActivity.class);
	}

	@Test
	public void hotlineDialogCallsTheNumber() {
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		main.findViewById(R.id.imgPhone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(call instanceof CallDialog);
		assertEquals("400-000-0000", ((TextView) call.findViewById(R.id.call_phone)).getText().toString());
		call.findViewById(R.id.call_ok).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// Confirming places the call straight away with ACTION_CALL, on the number the dialog
		// shows.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void aNewerVersionOffersTheDownload() throws Exception {
		// A newer version that is not forced, so the dialog offers both buttons.
		server.newVersion("9.0", false, "修复问题");
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		Dialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) update.findViewById(R.id.dialog_msg)).getText().toString().contains("9.0"));
		assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_ok).getVisibility());
		// In this dialog, dialog_cancel is the button that starts the download, as the next lines
		// check.
		update.findViewById(R.id.dialog_cancel).performClick();

		Intent download = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// Robolectric does not run a started service, so it is built from the recorded intent and
		// given one start command with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		// The install screen is started from the application context, so it is read there and not
		// from main.
		assertTrue(Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void aForcedUpdateOnlyOffersTheDownload() throws Exception {
		server.newVersion("9.0", true, "必须更新");
		Robolectric.buildActivity(MainSliderActivity.class).setup();
		assertTrue(Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		Dialog update = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update hides dialog_ok and cannot be dismissed, so downloading is the only way
		// on.
		assertEquals(View.GONE, update.findViewById(R.id.dialog_ok).getVisibility());
		assertFalse(shadowOf(update).isCancelable());
	}

	private static Intent next(Activity main, Class<?> screen) {
		// Takes the intent off the activity's queue and fails unless it opens the given class.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** An inquiry the user has sent (as DepartCarActivity does); returns its number. */
	private static String inquiry(String uid) throws Exception {
		// A shorter form than Inquiry.create, with one car and no sender or receiver. res is the
		// entrustNo.
		return ServerCall.post("/v2_2/order/createorder", "uid", uid, "fromPlace", "上海市", "destPlace", "北京市", "car", "奥迪 A6L",
				"autonos", "LFV3A24G8D3000001:200000");
	}
}
