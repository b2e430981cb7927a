/*
 * Checks the message screen opened from the main screen's drawer. It covers an order message that
 * follows from a paid waybill, a system message posted to the stub server, and the empty view when
 * neither exists. Rows are built straight from the adapter with getView, so their text is read
 * without relying on what the list has laid out. Tapping an order message must start the order
 * detail for that waybill number.
 */
package com.evtetec.carstransporteruser.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.order.OrderDetailActivity;
import com.evtetec.carstransporteruser.activity.wallet.PaidOrder;
import com.evtetec.carstransporteruser.views.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private String uid;

	@Before
	public void setUp() {
		StubServer.start().reset();
		// Each test logs in the same fresh user after the reset, and its uid funds and owns the
		// paid order.
		uid = LoggedIn.user("13800000001").getUid();
	}

	@Test
	public void orderAndSystemMessagesFromTheDrawer() throws Exception {
		// The 500 balance covers the 300 order placed next, and that order's bill number is what
		// the order message must show.
		StubServer.start().giveBalance(uid, "500");
		String billNo = PaidOrder.place(uid, "300", null, null);
		StubServer.start().systemMessage("春节期间运力紧张，请提前下单");

		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		main.findViewById(R.id.left_menu_message).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MessageFragment messages = Robolectric.buildActivity(MessageFragment.class, next).setup().get();
		PullListView list = messages.findViewById(R.id.xListView);
		// The count must exceed 2 before row 1 is read, because position 1 is where the order
		// message for billNo is expected.
		assertTrue(Idle.until(() -> list.getAdapter().getCount() > 2));
		View row = row(list, 1);
		assertEquals("运单消息", text(row, R.id.tvType));
		assertEquals("单号:" + billNo, text(row, R.id.tvNo));

		// Position 1 and id 1 route the click to the list's item listener for that row. The intent
		// it starts carries the waybill number as orderNo.
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(billNo, detail.getStringExtra("orderNo"));

		messages.findViewById(R.id.system_radio).performClick();
		// After the switch to the system tab, the list is looked up again on every check, and its
		// row 1 must hold the posted system text.
		assertTrue(Idle.until(() -> {
			PullListView l = messages.findViewById(R.id.xListView);
			return l.getAdapter().getCount() > 2 && "春节期间运力紧张，请提前下单".equals(text(row(l, 1), R.id.tvContent));
		}));
	}

	@Test
	public void noMessagesShowsTheEmptyView() throws Exception {
		MessageFragment messages = Robolectric.buildActivity(MessageFragment.class).setup().get();
		View empty = messages.findViewById(R.id.llEmpty);
		assertTrue(Idle.until(() -> empty.getVisibility() == View.VISIBLE));
	}

	/**
	 * Passing null as the convert view makes the adapter inflate a new row for the position,
	 * whether or not that row is on screen.
	 */
	static View row(PullListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
