/*
 * Checks the tab host screen's home and depart tabs against a freshly reset stub server. It covers
 * the home tab's hotline dialog, its help link and shortcuts, the way from the entrust list's
 * empty state back to posting, and a full entrust posted from the depart tab. Each test starts the
 * tab screen through start, the same way the entrust list does, and then reaches a tab's views
 * through tab, which finds the tab's fragment by its tag. Pickers never run: pick checks which
 * picker was started and hands its result straight back to the tab screen.
 */
package com.evtetec.carstransporteruser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.CommissionMainActivity;
import com.evtetec.carstransporteruser.activity.departcar.AllBandActivity;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.activity.departcar.entity.SeriesEntity;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.setting.AddressInfoActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

/** The older tab screens: the home tab with the hotline and help, posting an entrust on the depart tab. */
@RunWith(RobolectricTestRunner.class)
public class StyleTabTest {

	@Before
	public void setUp() {
		// Resetting the stub server keeps entrust and user rows from a previous test out of this
		// one, which matters for the get(0) reads at the end.
		StubServer.start().reset();
	}

	/** As the entrust list's "post a car" button starts it. */
	private static StyleTabMainActivity start(String tag) {
		// The tag extra picks the tab shown first; every test here passes tab_depart.
		Intent intent = new Intent(App.getApp(), StyleTabMainActivity.class).putExtra("tag", tag);
		return Robolectric.buildActivity(StyleTabMainActivity.class, intent).setup().get();
	}

	private static View tab(StyleTabMainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// Gives null instead of throwing when no fragment carries the tag yet.
		return f == null ? null : f.getView();
	}

	@Test
	public void homeTabCallsTheHotlineAndOpensHelp() {
		StyleTabMainActivity main = start("tab_depart");
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0); // what a tap on the home indicator does
		View home = tab(main, "tab_home");

		home.findViewById(R.id.llPhone).performClick();
		// Robolectric keeps only the latest dialog, so this read must come right after the click
		// that opened it.
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(call instanceof CallDialog);
		assertEquals("400 000 0000", ((TextView) call.findViewById(R.id.call_phone)).getText().toString());

		home.findViewById(R.id.llHelp).performClick();
		assertEquals(HelpFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.start_car_layout).performClick();
		// Idling the main looper runs the tab switch that the click posted, before the current tab
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("tab_depart", tabs.getCurrentTabTag());
	}

	@Test
	public void homeTabOpensTheEntrustListWhoseEmptyStateLeadsBackToPosting() throws Exception {
		// The entrust list needs a logged-in user; this user has no entrusts, so the list ends in
		// its empty state.
		LoggedIn.user("13912345678");
		StyleTabMainActivity main = start("tab_depart");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		tab(main, "tab_home").findViewById(R.id.my_order_form_layout).performClick();
		Intent toList = shadowOf(main).getNextStartedActivity();
		assertEquals(CommissionMainActivity.class.getName(), toList.getComponent().getClassName());

		CommissionMainActivity list = Robolectric.buildActivity(CommissionMainActivity.class, toList).setup().get();
		// The empty view appears only after the list's server call returns with no rows.
		assertTrue(Idle.until(() -> list.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
		list.findViewById(R.id.to_public_car).performClick();
		Intent again = shadowOf(list).getNextStartedActivity();
		// Joining class name and tag into one string checks both in a single assertion and shows
		// both on failure.
		assertEquals(StyleTabMainActivity.class.getName() + " tab_depart",
				again.getComponent().getClassName() + " " + again.getStringExtra("tag"));
		assertTrue(main.isFinishing() && list.isFinishing());
	}

	@Test
	public void departTabPostsAnEntrustWithAnSmsCheckedContact() throws Exception {
		StyleTabMainActivity main = start("tab_depart");
		View depart = tab(main, "tab_depart");
		TextView tip = depart.findViewById(R.id.tvTip);
		// The deposit tip is loaded from the server, so it is polled.
		assertTrue("the deposit per car", Idle.until(() -> tip.getText().toString().contains("￥100.00")));

		depart.findViewById(R.id.llStart).performClick();
		// Each picker is started by the tap just before; pick consumes that intent and answers
		// with only province and city extras.
		pick(main, AddressInfoActivity.class, new Intent().putExtra("province", "上海").putExtra("city", "上海"));
		depart.findViewById(R.id.llEnd).performClick();
		pick(main, AddressInfoActivity.class, new Intent().putExtra("province", "北京").putExtra("city", "北京"));
		depart.findViewById(R.id.imgChoose).performClick();
		Brand brand = new Brand();
		brand.setCnname("宝马");
		SeriesEntity series = new SeriesEntity();
		series.setCnname("X5");
		// The car name checked next is built from mode, brand and series in that order, giving
		// 2015 + 款 + brand + series.
		pick(main, AllBandActivity.class, new Intent().putExtra("brand", brand).putExtra("series", series).putExtra("mode", "2015"));
		assertEquals("2015款宝马X5", ((EditText) depart.findViewById(R.id.edtBrand)).getText().toString());
		depart.findViewById(R.id.llTime).performClick();
		// Submitting the date dialog without changing it keeps today, which is shown in yyyy-MM-dd
		// form like the formatter below.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, ((TextView) depart.findViewById(R.id.tvTime)).getText().toString());

		((EditText) depart.findViewById(R.id.edtNum)).setText("2");
		((EditText) depart.findViewById(R.id.edtPrice)).setText("50");
		((EditText) depart.findViewById(R.id.edtName)).setText("张三");
		((EditText) depart.findViewById(R.id.edtPhone)).setText("13912345678");
		// The tap makes the stub server record a code for the typed phone, and sms reads that code
		// back three lines below.
		depart.findViewById(R.id.tvCode).performClick();
		TextView send = depart.findViewById(R.id.tvCode);
		// The button text turns to the resend label only after the send call succeeds.
		assertTrue("the code is sent", Idle.until(() -> send.getText().toString().startsWith("重新发送")));
		((EditText) depart.findViewById(R.id.edtCode)).setText(StubServer.start().sms("13912345678"));
		depart.findViewById(R.id.tvCommit).performClick();

		// A successful post ends by opening the entrust list, so that start is the sign to wait
		// for.
		assertTrue(Idle.until(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertEquals(CommissionMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Backend.Row e = StubServer.start().rows("entrust").get(0);
		// The first entrust row holds every value typed or picked; the payment way is the one used
		// when no payment choice is made.
		assertEquals("上海 北京 " + today + " 2015款宝马X5 2 50 zfb", e.s("fromPlace") + " " + e.s("destPlace") + " "
				+ e.s("fromDate") + " " + e.s("car") + " " + e.s("count") + " " + e.s("assessment") + " " + e.s("paymentWay"));
		// The entrust belongs to the stub server's user with the contact phone, and after the post
		// the app counts as logged in.
		assertEquals(StubServer.start().find("user", "mobile", "13912345678").s("uid"), e.s("uid"));
		assertTrue("the contact is now logged in", ShareprefenceUtil.getIsLogin(main));
	}

	/**
	 * Checks that the next started screen is the expected picker, then hands the given intent back
	 * as its RESULT_OK result without running the picker.
	 */
	private static void pick(StyleTabMainActivity main, Class<?> picker, Intent result) {
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(picker.getName(), started.getComponent().getClassName());
		shadowOf(main).receiveResult(started, android.app.Activity.RESULT_OK, result);
	}
}
