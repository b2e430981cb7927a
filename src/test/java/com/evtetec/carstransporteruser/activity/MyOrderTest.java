/*
 * Drives the order list screen and its filter and cancel screens against orders made on the server
 * beforehand. Rows are read through ListRows and toasts through LatestToast. Each test gets a
 * fresh server and a newly logged-in user. Lists are opened from main's tiles or drawer, and
 * filter results are handed back by hand.
 */
package com.evtetec.carstransporteruser.activity;

import static com.evtetec.carstransporteruser.ListRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.Inquiry;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.ListRows;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.order.CancelOrderActivity;
import com.evtetec.carstransporteruser.activity.order.EntrustDetailActivity;
import com.evtetec.carstransporteruser.activity.order.FilterPriceActivity;
import com.evtetec.carstransporteruser.activity.order.FilterTicketTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** My inquiries and orders: the lists, their modes, filters and pages, and cancelling an inquiry. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	private String uid;

	@Before
	public void setUp() {
		StubServer.start().reset();
		uid = LoggedIn.user("13800000001").getUid();
	}

	@Test
	public void mainTileListsOpenInquiriesThenOrdersByStatus() throws Exception {
		// Three inquiries are made: one open with a quote, one cancelled, and one turned into an
		// order. The inquiry list should show only the first.
		String open = Inquiry.create(uid);
		StubServer.start().quote(open, "801", "3000", "3", "1", "5", "1");
		Inquiry.cancel(Inquiry.create(uid));
		// The waybill is looked up by the billNo that order returns, to learn which inquiry it
		// came from.
		String ordered = StubServer.start().find("waybill", "billNo", Inquiry.order(uid)).s("entrustNo");
		MyOrderFragment orders = fromMain(R.id.rlFindPrice);
		ListView list = orders.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(list).size() == 1));
		assertEquals("单号" + open, text(list, 0, R.id.order_no));
		assertEquals("报价数1", text(list, 0, R.id.order_status));

		orders.findViewById(R.id.tvChoose).performClick();
		// tvChoose opens a dialog whose tvPop switches the same screen to orders. The switch is
		// waited for through the first row's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvPop).performClick();
		assertTrue(Idle.until(() -> ("单号" + ordered).equals(text(list, 0, R.id.order_no))));
		assertEquals("订单", ((TextView) orders.findViewById(R.id.tvChoose)).getText().toString());
		assertEquals("等待派单", text(list, 0, R.id.order_status));
		assertEquals("¥3000.00", text(list, 0, R.id.ticket_bill));

		Intent result = filter(orders, FilterTicketTypeActivity.class, R.id.cancel_radio);
		// The cancelled-status filter sends 0, the same code the next test moves its dropped
		// waybill to. With no cancelled orders, the empty view shows.
		assertEquals("0", result.getStringExtra("filter"));
		assertTrue(Idle.until(() -> orders.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE));
	}

	@Test
	public void statusTextsOfOrdersAndInquiries() throws Exception {
		// Four orders are made in this order. Each move below sets a waybill's status and its
		// text, and for two of them also a car number and car type.
		String waiting = Inquiry.order(uid), taken = Inquiry.order(uid), delivered = Inquiry.order(uid),
				dropped = Inquiry.order(uid);
		StubServer.start().moveWaybill(taken, "2", "已派车", "carNo", "沪A12345", "carType", "2");
		StubServer.start().moveWaybill(delivered, "5", "已交车", "carNo", "沪B54321", "carType", "1");
		StubServer.start().moveWaybill(dropped, "0", "车辆故障");
		MyOrderFragment orders = fromMain(R.id.left_menu_order); // the drawer's entry
		ListView list = orders.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(list).size() == 4));
		// Rows are expected newest first, so dropped comes first and waiting last. get_one_more
		// shows only for the cancelled and the delivered order.
		String[][] shown = { { "已取消", "--", "VISIBLE" }, { "已交车", "沪B54321", "VISIBLE" }, { "待提车", "沪A12345", "GONE" },
				{ "等待派单", "--", "GONE" } };
		for (int i = 0; i < 4; i++) {
			View row = ListRows.of(list).get(i);
			assertEquals(shown[i][0], text(list, i, R.id.order_status));
			assertEquals(shown[i][1], text(list, i, R.id.driver_car_no));
			assertEquals(shown[i][2], row.findViewById(R.id.get_one_more).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
		}
		// Row 2 is the taken order, moved with carType 2.
		assertEquals("全封闭式", text(list, 2, R.id.driver_car_type));

		// The earlier orders' inquiries are already placed and do not show in the inquiry list;
		// only these two can.
		String open = Inquiry.create(uid), cancelled = Inquiry.create(uid);
		Inquiry.cancel(cancelled);
		MyOrderFragment inquiries = Robolectric.buildActivity(MyOrderFragment.class, new Intent().putExtra("action", "entrust"))
				.setup().get();
		ListView inquiryList = inquiries.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(inquiryList).size() == 1));
		// The all filter sends an empty filter. After it both inquiries show, the cancelled one
		// first as the newer.
		assertEquals("", filter(inquiries, FilterPriceActivity.class, R.id.all_radio).getStringExtra("filter"));
		assertTrue(Idle.until(() -> ListRows.of(inquiryList).size() == 2));
		assertEquals("单号" + cancelled, text(inquiryList, 0, R.id.order_no));
		assertEquals("已取消", text(inquiryList, 0, R.id.order_status));
		assertEquals("报价数0", text(inquiryList, 1, R.id.order_status));
		assertEquals(View.GONE, ListRows.of(inquiryList).get(0).findViewById(R.id.cancel_ticket).getVisibility());
	}

	@Test
	public void moreInquiriesLoadOnTheNextPage() throws Exception {
		for (int i = 0; i < 6; i++)
			Inquiry.create(uid);
		MyOrderFragment inquiries = fromMain(R.id.rlFindPrice);
		ListView list = inquiries.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(list).size() == 5));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer: more
		assertTrue(Idle.until(() -> ListRows.of(list).size() == 6));
	}

	@Test
	public void cancellingAnInquiryWithAReasonShowsItCancelled() throws Exception {
		String no = Inquiry.create(uid);
		MyOrderFragment inquiries = fromMain(R.id.rlFindPrice);
		ListView list = inquiries.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(list).size() == 1));
		// The row's cancel button asks first, and dialog_negative is the button that goes on to
		// the cancel screen.
		ListRows.of(list).get(0).findViewById(R.id.cancel_ticket).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		Intent toCancel = shadowOf(inquiries).getNextStartedActivity();
		assertEquals(no, toCancel.getStringExtra("ticketNo"));
		CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, toCancel).setup().get();
		// This reason is the text the server stores, as checked below.
		cancel.findViewById(R.id.radio_change_plan).performClick();
		cancel.findViewById(R.id.cancel_text).performClick();
		assertTrue(Idle.until(cancel::isFinishing));
		assertEquals("订单取消成功", LatestToast.text());
		assertEquals("发车计划有变", StubServer.start().find("entrust", "entrustNo", no).s("reason"));
		// The list, still open underneath, must refresh to show the row as cancelled.
		assertTrue(Idle.until(() -> "已取消".equals(text(list, 0, R.id.order_status))));
	}

	@Test
	public void cancellingWhatIsAlreadyCancelledSaysSo() throws Exception {
		String no = Inquiry.create(uid);
		EntrustDetailActivity detail = Robolectric.buildActivity(EntrustDetailActivity.class,
				new Intent().putExtra("orderNo", no)).setup().get();
		// Waiting for the action word means the detail has loaded and offers cancelling.
		assertTrue(Idle.until(() -> "取消订单".equals(((TextView) detail.findViewById(R.id.action_word)).getText().toString())));
		// The inquiry is cancelled on the server after the screen has loaded, so the screen still
		// offers cancelling.
		Inquiry.cancel(no); // meanwhile, from the list
		detail.findViewById(R.id.action_go_wrapper).performClick();
		CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		cancel.findViewById(R.id.cancel_text).performClick();
		// No reason is chosen. The refusal arrives as a toast, and the screen stays open.
		assertTrue(Idle.until(() -> "该询价单当前不能取消".equals(LatestToast.text())));
		assertTrue(!cancel.isFinishing());
	}

	private static MyOrderFragment fromMain(int tile) {
		// Builds main, clicks a tile or drawer entry, and builds the list from the intent it
		// started, so the list gets main's extras.
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		main.findViewById(tile).performClick();
		return Robolectric.buildActivity(MyOrderFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the list's filter screen, ticks a status and commits it; returns the result the list got. */
	private static Intent filter(MyOrderFragment list, Class<? extends Activity> screen, int status) {
		list.findViewById(R.id.filter_btn).performClick();
		Intent toFilter = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), toFilter.getComponent().getClassName());
		Activity filter = Robolectric.buildActivity(screen, toFilter).setup().get();
		filter.findViewById(status).performClick();
		filter.findViewById(R.id.commit_btn).performClick();
		// Robolectric does not deliver results, so the filter's result code and intent are passed
		// to the list by hand.
		Intent result = shadowOf(filter).getResultIntent();
		shadowOf(list).receiveResult(toFilter, shadowOf(filter).getResultCode(), result);
		return result;
	}
}
