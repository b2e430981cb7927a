/*
 * Tests that JPushActivity, opened as a notification tap with a message id and JSON extras, starts
 * the screen named by the extras' target and finishes. tap() builds the activity, checks the
 * started screen's class and returns its intent. The single test walks through the targets: bill,
 * cancelled entrust, plain entrust, refund (no screen), system and remittance. The remittance case
 * runs after the in-memory user is cleared.
 */
package com.evtetec.carstransporteruser.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.Inquiry;
import com.evtetec.carstransporteruser.ListRows;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.OfferActivity;
import com.evtetec.carstransporteruser.activity.msg.MessageFragment;
import com.evtetec.carstransporteruser.activity.order.EntrustDetailActivity;
import com.evtetec.carstransporteruser.activity.order.OrderDetailActivity;
import com.evtetec.carstransporteruser.activity.wallet.InquireActivity;
import com.evtetec.carstransporteruser.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JPushActivityTest {

	@Test
	public void aNotificationTapOpensTheScreenItsTargetNames() throws Exception {
		StubServer.start().reset();
		// billNo comes from an ordered inquiry and entrustNo from an open one, so each target has
		// something to show.
		String uid = LoggedIn.user("13800000001").getUid(), billNo = Inquiry.order(uid), entrustNo = Inquiry.create(uid);
		Intent toBill = tap("{\"target\":\"bill\",\"billNo\":\"" + billNo + "\"}", OrderDetailActivity.class);
		assertEquals(billNo, toBill.getStringExtra("orderNo"));
		OrderDetailActivity bill = Robolectric.buildActivity(OrderDetailActivity.class, toBill).setup().get();
		assertTrue(Idle.until(() -> "等待商家派单".equals(((TextView) bill.findViewById(R.id.status_text)).getText().toString())));

		String entrust = "\"target\":\"entrust\",\"entrustNo\":\"" + entrustNo + "\"";
		// The inquiry is cancelled first, so the detail screen can show its cancel reason.
		Inquiry.cancel(entrustNo);
		EntrustDetailActivity cancelled = Robolectric.buildActivity(EntrustDetailActivity.class,
				tap("{" + entrust + ",\"operate\":\"cancel\"}", EntrustDetailActivity.class)).setup().get();
		assertTrue(Idle.until(() -> "订单已取消，取消原因：发车计划有变"
				.equals(((TextView) cancelled.findViewById(R.id.status_text_1)).getText().toString())));
		assertEquals(entrustNo, tap("{" + entrust + "}", OfferActivity.class).getStringExtra("orderNo"));
		// A refund target starts no screen. Passing null asserts that nothing was started.
		tap("{\"target\":\"refund\"}", null);
		tap("{\"target\":\"system\"}", MessageFragment.class);

		App.getApp().setAppUser(null); // the app is not running: only the stored login is left
		// With one remittance in the backend, a loaded list shows that the screen works from the
		// stored login alone.
		StubServer.start().remittance(uid, "王先生", "13912345678", "工行转账", 1);
		InquireActivity remits = Robolectric.buildActivity(InquireActivity.class,
				tap("{\"target\":\"remittance\"}", InquireActivity.class)).setup().get();
		assertTrue(Idle.until(() -> ListRows.of(remits.findViewById(R.id.xListView)).size() == 1));
	}

	/** Opens JPushActivity as the push service does on a notification tap; returns the screen it started (none: null). */
	private static Intent tap(String extras, Class<?> screen) {
		JPushActivity push = Robolectric.buildActivity(JPushActivity.class, new Intent()
				.putExtra(JPushInterface.EXTRA_MSG_ID, "1001").putExtra(JPushInterface.EXTRA_EXTRA, extras)).setup().get();
		Intent next = shadowOf(push).getNextStartedActivity();
		// Class names are compared, and both sides are null when no screen was started.
		assertEquals(screen == null ? null : screen.getName(), next == null ? null : next.getComponent().getClassName());
		// JPushActivity finishes in every case, including when it started nothing.
		assertTrue(push.isFinishing());
		return next;
	}
}
