/*
 * Walks the entrust screens with a logged-in user against a freshly reset stub server. One path
 * goes from list to detail to one quote to confirmation, where picking a receiver through the
 * contact screens ends in a waybill. Other tests cover editing a saved receiver, which quotes can
 * be accepted in each quote state, cancelling an entrust, its refund, and a repeated refund
 * request. Entrusts and quotes are seeded on the server, screens are built with start from the
 * intents that earlier screens started, and results are handed back by hand with receiveResult.
 * The helpers header, button and text read values out of list rows and headers.
 */
package com.evtetec.carstransporteruser.activity.commission;

import static com.evtetec.carstransporteruser.ListRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.ServerCall;
import com.evtetec.carstransporteruser.V1Orders;
import com.evtetec.carstransporteruser.activity.myrefund.MyRefundMainActivity;
import com.evtetec.carstransporteruser.application.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

/** The older entrust flow: the entrust list, its quotes, one quote, the confirmation that makes the waybill, refunds. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

	private Backend server;
	/**
	 * The logged-in user's id; entrusts and contacts are made for this user.
	 */
	private String uid;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		uid = LoggedIn.user("13912345678").getUid();
	}

	@Test
	public void aQuoteIsPickedAndConfirmedIntoAWaybill() throws Exception {
		String no = V1Orders.entrust(uid, "2030-1-2");
		String qid = server.quote(no, "801", "1200", "3", "1", "2030-01-09", "2", "carType", "2");
		// Two quotes on one entrust; the first one's id is kept to check the waybill, and it
		// carries an extra carType field.
		server.quote(no, "802", "1500", "5", "1", "2030-01-20", "2");

		CommissionMainActivity list = start(CommissionMainActivity.class, new Intent());
		View row = row(list.findViewById(R.id.commission_listview), 0);
		// The list row shows how many quotes the entrust has, two here.
		assertEquals("已有2人出价", text(row, R.id.commission_list_item_status));
		row.findViewById(R.id.commission_list_item_layout).performClick();

		ComDetailActivity detail = start(ComDetailActivity.class, shadowOf(list).getNextStartedActivity());
		View quote = row(detail.findViewById(R.id.commission_quto_listview), 0);
		// The first quote row is the 1200 quote, shown with two decimals.
		assertEquals("¥1200.00", text(quote, R.id.commission_offer_info_money_lable));
		quote.findViewById(R.id.commission_offer_info_company).performClick();

		PickDialog pick = start(PickDialog.class, shadowOf(detail).getNextStartedActivity());
		TextView pickup = pick.findViewById(R.id.pick_car_time);
		assertTrue(Idle.until(() -> "成交之后3天内".equals(pickup.getText().toString())));
		// Activities are not Views, so the helper is given the decor view.
		assertEquals("全封闭式 310****3456", text(pick.getWindow().getDecorView(), R.id.pick_carrier_type) + " "
				+ text(pick.getWindow().getDecorView(), R.id.business_license));
		pick.findViewById(R.id.commission_detail_accept_offer).performClick();

		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, shadowOf(pick).getNextStartedActivity());
		TextView due = confirm.findViewById(R.id.part5_needmoney);
		// The amount due equals the picked quote's price and is loaded asynchronously.
		assertTrue(Idle.until(() -> "¥1200.00".equals(due.getText().toString())));
		confirm.findViewById(R.id.company_layout).performClick();
		CompanyActivity company = start(CompanyActivity.class, shadowOf(confirm).getNextStartedActivity());
		TextView city = company.findViewById(R.id.company_city);
		assertTrue(Idle.until(() -> "上海".equals(city.getText().toString())));

		((EditText) confirm.findViewById(R.id.part3_address)).setText("上海市黄浦区中山东一路1号");
		confirm.findViewById(R.id.part4_carunit).performClick();
		Intent toContacts = shadowOf(confirm).getNextStartedActivity();
		// The controller is kept so the contacts screen can be paused and resumed after the form
		// closes.
		ActivityController<CommonCarActivity> shown = Robolectric.buildActivity(CommonCarActivity.class, toContacts).setup();
		CommonCarActivity contacts = shown.get();
		// This user has no saved contacts yet, so the empty state shows.
		assertTrue(Idle.until(() -> contacts.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
		contacts.findViewById(R.id.action_go_wrapper).performClick();
		AddCarActivity add = start(AddCarActivity.class, shadowOf(contacts).getNextStartedActivity());
		((EditText) add.findViewById(R.id.usedcar_add_unit)).setText("北京车行");
		((EditText) add.findViewById(R.id.usedcar_add_linked)).setText("李四");
		((EditText) add.findViewById(R.id.usedcar_add_mobile)).setText("13812345678");
		((EditText) add.findViewById(R.id.usedcar_add_address)).setText("北京市朝阳区望京街1号");
		add.findViewById(R.id.add_car).performClick();
		// The form finishes only after its save call returns.
		assertTrue(Idle.until(add::isFinishing));

		shown.pause().resume(); // back from the form
		// add_car shows only once the reloaded list holds the new contact.
		assertTrue(Idle.until(() -> contacts.findViewById(R.id.add_car).getVisibility() == View.VISIBLE));
		contacts.findViewById(R.id.add_car).performClick();
		// The result set by the tap above is handed to the confirm screen by hand, filling the
		// receiver fields.
		shadowOf(confirm).receiveResult(toContacts, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("李四 13812345678", text(confirm.getWindow().getDecorView(), R.id.d_linked));

		confirm.findViewById(R.id.commission_detail_confirm_btn).performClick();
		// In the confirm dialog the dialog_negative view carries the confirming action.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		assertTrue(Idle.until(() -> "运单创建成功!".equals(LatestToast.text())));
		Backend.Row b = server.rows("waybill").get(0);
		// The waybill row links the entrust and the chosen quote, names the new receiver, has the
		// receiver paying, and holds the sender address typed earlier.
		assertEquals(no + " " + qid + " 李四 receiver 上海市黄浦区中山东一路1号", b.s("entrustNo") + " " + b.s("qid") + " "
				+ b.s("receiver") + " " + b.s("payType") + " " + b.s("senderAddress"));
		// Making the waybill moves the entrust to status 2.
		assertEquals("2", server.find("entrust", "entrustNo", no).s("status"));
	}

	@Test
	public void aSavedReceiverIsEdited() throws Exception {
		// The contact is saved by a direct server call instead of through the form.
		ServerCall.post("/contacts/addcontacts", "uid", uid, "type", "receiver", "company", "北京车行", "contactsName", "李四",
				"contactsMobile", "13812345678", "contactsAddress", "北京市朝阳区望京街1号");
		CommonCarActivity contacts = start(CommonCarActivity.class, new Intent().putExtra("type", "receiver"));
		// The right_layout of a swipe row opens the editor for that contact.
		row(contacts.findViewById(R.id.car_swipe_list), 0).findViewById(R.id.right_layout).performClick();

		EditCarActivity edit = start(EditCarActivity.class, shadowOf(contacts).getNextStartedActivity());
		assertEquals("李四", ((EditText) edit.findViewById(R.id.usedcar_add_linked)).getText().toString());
		((EditText) edit.findViewById(R.id.usedcar_add_linked)).setText("王五");
		edit.findViewById(R.id.add_car).performClick();
		assertTrue(Idle.until(edit::isFinishing));
		assertEquals("王五 北京市朝阳区望京街1号", server.rows("contact").get(0).s("contactsName") + " "
				+ server.rows("contact").get(0).s("contactsAddress"));
	}

	@Test
	public void quoteStatesDecideWhichQuoteCanBeAccepted() throws Exception {
		String no = V1Orders.entrust(uid, "2030-1-2");
		server.quote(no, "801", "1200", "3", "1", "2030-01-09", "2");
		// A quote in status 3 shows as refused with its button disabled.
		server.quote(no, "802", "1500", "5", "1", "2030-01-20", "2", "quoteStatus", "3");
		start(CommissionMainActivity.class, new Intent());
		ComDetailActivity detail = start(ComDetailActivity.class, new Intent().putExtra("entrustNo", no));
		ListView quotes = detail.findViewById(R.id.commission_quto_listview);
		assertEquals("接受 true", button(row(quotes, 0)));
		assertEquals("商户已拒绝 false", button(row(quotes, 1)));

		// A quote in status 10 shows as pending and disables Accept on every other quote.
		server.quote(no, "804", "1300", "4", "1", "2030-01-12", "2", "quoteStatus", "10");
		detail = start(ComDetailActivity.class, new Intent().putExtra("entrustNo", no));
		quotes = detail.findViewById(R.id.commission_quto_listview);
		assertEquals("待成交 false", button(row(quotes, 2)));
		assertEquals("a deal pending locks the others", "接受 false", button(row(quotes, 0)));
	}

	@Test
	public void anEntrustWithoutQuotesCanBeCancelledAnExpiredOneNot() throws Exception {
		String waiting = V1Orders.entrust(uid, "2030-1-2"), expired = V1Orders.entrust(uid, "2030-1-3");
		// Expiring one entrust on the server makes it show as expired in both the list and the
		// detail.
		server.expireEntrust(expired);
		CommissionMainActivity list = start(CommissionMainActivity.class, new Intent());
		ListView rows = list.findViewById(R.id.commission_listview);
		assertEquals("已过期", text(row(rows, 0), R.id.commission_list_item_status));
		assertEquals("等待商户出价", text(row(rows, 1), R.id.commission_list_item_status));

		ComDetailActivity detail = start(ComDetailActivity.class, new Intent().putExtra("entrustNo", expired));
		assertEquals("已过期", text(header(detail), R.id.wait_offer_status));
		// An expired entrust offers no cancel, while a waiting one does.
		assertEquals(View.GONE, detail.findViewById(R.id.wait_offer_refund_layout).getVisibility());

		detail = start(ComDetailActivity.class, new Intent().putExtra("entrustNo", waiting));
		assertEquals("等待商户出价", text(header(detail), R.id.wait_offer_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wait_offer_refund_layout).getVisibility());
	}

	@Test
	public void aCancelledEntrustIsRefunded() throws Exception {
		String no = V1Orders.entrust(uid, "2030-1-2");
		start(CommissionMainActivity.class, new Intent());
		ComDetailActivity detail = start(ComDetailActivity.class, new Intent().putExtra("entrustNo", no));
		// The refund layout shows only after the detail has loaded a cancellable entrust.
		assertTrue(Idle.until(() -> detail.findViewById(R.id.wait_offer_refund_layout).getVisibility() == View.VISIBLE));
		detail.findViewById(R.id.wait_offer_refund_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		// The refund list is started only after the cancel call returns.
		assertTrue(Idle.until(() -> shadowOf(detail).peekNextStartedActivity() != null));
		assertEquals("取消成功!", LatestToast.text());
		Backend.Row refund = server.rows("refund").get(0);
		// The refund row is in status 1, and the entrust is set back to status 0.
		assertEquals(no + " 1 0", refund.s("entrustNo") + " " + refund.s("status") + " "
				+ server.find("entrust", "entrustNo", no).s("status"));

		MyRefundMainActivity refunds = start(MyRefundMainActivity.class, shadowOf(detail).getNextStartedActivity());
		View asked = row(refunds.findViewById(R.id.xListView), 0);
		assertEquals(no + " 正在处理", text(asked, R.id.tvNum) + " " + text(asked, R.id.tvStatus));
		// Finishing the refund on the server moves it to the record page, which the radio below
		// shows.
		server.finishRefund(refund.s("rno"));
		refunds.findViewById(R.id.record_radio).performClick();
		// Idling runs the list switch the radio posted before the first row is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View done = row(refunds.findViewById(R.id.xListView), 0);
		assertEquals(no + " 已取消", text(done, R.id.tvNum) + " " + text(done, R.id.tvStatus));
	}

	@Test
	public void aRefundAlreadyAskedForIsNotAskedAgain() throws Exception {
		String no = V1Orders.entrust(uid, "2030-1-2");
		start(CommissionMainActivity.class, new Intent());
		// This detail loads the entrust while it can still be refunded, and it does not reload
		// after the refund below.
		ComDetailActivity stale = start(ComDetailActivity.class, new Intent().putExtra("entrustNo", no));
		ComWaitOfferDetailActivity wait = start(ComWaitOfferDetailActivity.class, new Intent().putExtra("entrustNo", no));
		assertTrue(Idle.until(() -> "等待商户出价".equals(text(wait.getWindow().getDecorView(), R.id.wait_offer_status))));
		wait.findViewById(R.id.wait_offer_refund_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		assertTrue(Idle.until(() -> "申请退款成功!".equals(LatestToast.text())));
		assertEquals(MyRefundMainActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());

		stale.findViewById(R.id.wait_offer_refund_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		// Polled only to give a late start time to show up; the result is ignored.
		Idle.until(() -> shadowOf(stale).peekNextStartedActivity() != null, 2000);
		assertEquals("no refund screen", null, shadowOf(stale).peekNextStartedActivity());
		// The second request left the server with one refund row.
		assertEquals(1, server.rows("refund").size());
		ComWaitOfferDetailActivity again = start(ComWaitOfferDetailActivity.class, new Intent().putExtra("entrustNo", no));
		// A fresh screen shows the entrust as cancelled and hides the refund button.
		assertTrue(Idle.until(() -> "已取消".equals(text(again.getWindow().getDecorView(), R.id.wait_offer_status))));
		assertEquals(View.GONE, again.findViewById(R.id.wait_offer_refund_layout).getVisibility());
	}

	/**
	 * Sets the class on the caller's intent in place before building the screen.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(App.getApp(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The entrust head above a detail's quotes, once it shows the entrust. */
	private static View header(ComDetailActivity detail) throws InterruptedException {
		ListView list = detail.findViewById(R.id.commission_quto_listview);
		// ListView wraps its adapter in a HeaderViewListAdapter once a header is added, so this
		// waits for the header.
		assertTrue(Idle.until(() -> list.getAdapter() instanceof HeaderViewListAdapter));
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Header positions come first in the wrapped adapter; the first header that is a
		// HeadListView is the entrust head.
		for (int i = 0; i < a.getHeadersCount(); i++)
			if (a.getView(i, null, list) instanceof HeadListView) {
				View head = a.getView(i, null, list);
				// The head is returned only once its entrust number is filled in.
				assertTrue(Idle.until(() -> !text(head, R.id.commission_info_numbers).isEmpty()));
				return head;
			}
		// Reached when no header is a HeadListView.
		throw new AssertionError("no entrust head");
	}

	/**
	 * Joins the status button's label and enabled flag, so an open quote reads 接受 true.
	 */
	private static String button(View quote) {
		TextView b = quote.findViewById(R.id.commission_offer_info_status);
		return b.getText() + " " + b.isEnabled();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
