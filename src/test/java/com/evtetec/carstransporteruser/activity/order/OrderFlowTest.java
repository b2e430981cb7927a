/*
 * Robolectric tests that follow an inquiry through quotes, carrier profiles, confirmation and
 * payment, and then follow the resulting waybill through its detail and its cars. Before each test
 * the stub backend is reset and a user logged in; Inquiry and StubServer seed inquiries, quotes,
 * balances, vouchers and waybill states. Each screen is built by open from the intent the previous
 * one started, and next checks that intent's target class. Results go back with receiveResult.
 * Asserts read shown texts and backend rows, and the helpers chain quotes, then confirmation, then
 * confirm, so one call reaches a loaded confirmation screen.
 */
package com.evtetec.carstransporteruser.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.Inquiry;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.ListRows;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.activity.OfferActivity;
import com.evtetec.carstransporteruser.activity.wallet.MyWalletActivity;
import com.evtetec.carstransporteruser.activity.wallet.VoucherActivity;
import com.evtetec.carstransporteruser.views.image.ImagePagerActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

/** From an inquiry to its quotes, a carrier, the confirmed and paid order, its detail and its cars. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

	/**
	 * Owner of every inquiry, balance, voucher and wallet row the tests create.
	 */
	private String uid;

	@Before
	public void setUp() {
		StubServer.start().reset();
		uid = LoggedIn.user("13800000001").getUid();
	}

	@Test
	public void inquiryDetailFromTheListShowsTheInquiryAndOpensItsQuotes() throws Exception {
		// Quote by carrier 801 (顺达汽车物流有限公司) at 3000, with relative pick-up and delivery times of 3
		// and 5 days.
		String no = Inquiry.create(uid);
		StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		// With "action" set to "entrust", the order list shows inquiries; with "bill" it shows
		// waybills.
		MyOrderFragment list = open(MyOrderFragment.class, new Intent().putExtra("action", "entrust"));
		ListView rows = list.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(rows).size() == 1));
		// The click passes list position 1 for data row 0, as all such clicks here do.
		rows.performItemClick(ListRows.of(rows).get(0), 1, 0);
		EntrustDetailActivity detail = open(EntrustDetailActivity.class, shadowOf(list).getNextStartedActivity());
		assertTrue(Idle.until(() -> ("单号：" + no).equals(text(detail, R.id.order_no))));
		assertEquals("等待报价", text(detail, R.id.title_name));
		assertEquals("1", text(detail, R.id.status_text_2));
		assertEquals("上海市外滩1号", text(detail, R.id.sender_address));
		// The ID number is expected masked, keeping its first six and last two characters.
		assertEquals("110101**********34", text(detail, R.id.identity_no));
		// The status area opens the quotes screen for this inquiry number.
		detail.findViewById(R.id.status_layout).performClick();
		assertEquals(no, next(detail, OfferActivity.class).getStringExtra("orderNo"));
	}

	@Test
	public void quotesOfAnInquiryShowEachCarrierPriceAndTimes() throws Exception {
		String no = Inquiry.create(uid);
		StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		StubServer.start().quote(no, "802", "2800", "2030-03-06", "2", "2030-03-10", "3", "deadDays", "5");
		MyOrderFragment list = open(MyOrderFragment.class, new Intent().putExtra("action", "entrust"));
		ListView rows = list.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(rows).size() == 1));
		ListRows.of(rows).get(0).findViewById(R.id.rlOffer).performClick();
		OfferActivity offer = open(OfferActivity.class, next(list, OfferActivity.class));
		ListView quotes = offer.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(quotes).size() == 2));
		// Row 0 is quote 801 with relative times and no deadDays, shown valid for 3 days. Row 1 is
		// quote 802 with fixed dates, shown with dots, "之前" and the deadDays of 5.
		String[][] shown = { { "顺达汽车物流有限公司", "￥3000", "成交后3天内", "提车后5天内", "有效期3天" },
				{ "安运达轿运公司", "￥2800", "2030.03.06", "2030.03.10之前", "有效期5天" } };
		int[] ids = { R.id.company_name, R.id.qprice, R.id.get_car_time, R.id.handle_car_time, R.id.valid_day };
		for (int row = 0; row < 2; row++)
			for (int i = 0; i < ids.length; i++)
				assertEquals(shown[row][i], ListRows.text(quotes, row, ids[i]));
	}

	@Test
	public void aCarrierOfAQuoteShowsItsProfile() throws Exception {
		String no = Inquiry.create(uid);
		StubServer.start().quote(no, "802", "2800", "3", "1", "5", "1");
		OfferActivity offer = quotes(no);
		// The company part of the quote row opens the carrier's profile.
		ListRows.of(offer.findViewById(R.id.xListView)).get(0).findViewById(R.id.llCompany).performClick();
		CompanyInfoDetailActivity company = open(CompanyInfoDetailActivity.class, next(offer, CompanyInfoDetailActivity.class));
		assertTrue(Idle.until(() -> "安运达轿运公司".equals(text(company, R.id.company_detail_name))));
		assertEquals("广州", text(company, R.id.company_city));
		assertEquals("华南至全国的二手车、新车运输，全程保险。", text(company, R.id.company_introduce));
		assertEquals("--", text(company, R.id.company_call_number)); // the number only once ordered
		// the screen sets no licence badge, so none shows
		assertNull(((ImageView) company.findViewById(R.id.company_licence)).getDrawable());
		assertNull(((ImageView) company.findViewById(R.id.company_trans_licence)).getDrawable());
	}

	@Test
	public void aQuoteWithoutAPriceOpensItsConfirmation() throws Exception {
		String no = Inquiry.create(uid);
		// An empty price still opens the confirmation. confirmation is used instead of confirm, so
		// the test does not wait for the insurance and deposit texts.
		StubServer.start().quote(no, "801", "", "3", "1", "5", "1");
		assertEquals("暂无可用代金券", text(confirmation(no), R.id.tvTip));
	}

	@Test
	public void aQuoteThatCanNoLongerBeTakenCannotBeAccepted() throws Exception {
		String no = Inquiry.create(uid);
		// quote returns the new quote's id, and place then takes the inquiry with that quote.
		String taken = StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		StubServer.start().quote(no, "802", "2800", "3", "1", "5", "1");
		Inquiry.place(uid, no, taken);
		OfferActivity offer = quotes(no);
		// Every row, including the quote not taken, shows the grey disabled accept button.
		for (View row : ListRows.of(offer.findViewById(R.id.xListView))) {
			View accept = row.findViewById(R.id.tvGet);
			assertEquals(R.drawable.light_gray_btn_border, shadowOf(accept.getBackground()).getCreatedFromResId());
			assertFalse(accept.isClickable());
		}
	}

	@Test
	public void acceptingAQuoteWithAVoucherPaysFromTheBalanceAndTheInquiryBecomesAnOrder() throws Exception {
		String no = Inquiry.create(uid);
		String qid = StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		// A balance of 3000 covers the full price, and the 100 voucher brings it to 2900.
		StubServer.start().giveBalance(uid, "3000");
		String voucher = StubServer.start().giveVoucher(uid, "100", "新用户代金券", "");
		ConfirmOrderActivity confirm = confirm(no);
		assertEquals("顺达汽车物流有限公司", text(confirm, R.id.company_name));
		assertEquals("救援车", text(confirm, R.id.carType));
		assertEquals("上海市-北京市", text(confirm, R.id.place));

		chooseTheVoucher(confirm);
		assertEquals("￥2900.00", text(confirm, R.id.tvTotal));

		confirm.findViewById(R.id.tvAccept).performClick();
		// The ternary turns a timeout into a mismatch against null rather than a failure on a
		// missing intent.
		assertEquals(MyOrderFragment.class.getName(), Idle.until(() -> shadowOf(confirm).peekNextStartedActivity() != null)
				? shadowOf(confirm).getNextStartedActivity().getComponent().getClassName() : null);
		Backend.Row bill = StubServer.start().find("waybill", "entrustNo", no);
		// Values are compared as the strings stored: paid in full, 3000 − 100 = 2900.00, and a
		// voucher amount of 100.00.
		assertEquals(Arrays.asList(qid, "all", "2900.00", "100.00", "1"),
				Arrays.asList(bill.s("qid"), bill.s("payType"), bill.s("realPay"), bill.s("voucherAmount"), bill.s("status")));
		assertEquals("4", StubServer.start().find("voucher", "voucher_id", voucher).s("status"));
		assertEquals("2", StubServer.start().find("entrust", "entrustNo", no).s("status"));
	}

	/** The voucher row opens the voucher list, and its one voucher is chosen. */
	private static void chooseTheVoucher(ConfirmOrderActivity confirm) throws InterruptedException {
		// The voucher row opens the voucher list with pageType "order"; the picked voucher returns
		// through receiveResult.
		confirm.findViewById(R.id.rlVoucher).performClick();
		Intent toVouchers = shadowOf(confirm).getNextStartedActivity();
		assertEquals("order", toVouchers.getStringExtra("pageType"));
		VoucherActivity vouchers = open(VoucherActivity.class, toVouchers);
		ListView voucherList = vouchers.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(voucherList).size() == 1));
		voucherList.performItemClick(ListRows.of(voucherList).get(0), 1, 0);
		shadowOf(confirm).receiveResult(toVouchers, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
	}

	@Test
	public void tooLowABalanceAsksForARecharge() throws Exception {
		String no = Inquiry.create(uid);
		StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		// A balance of 1000 is below the 3000 price, so accepting shows the recharge dialog
		// instead of paying.
		StubServer.start().giveBalance(uid, "1000");
		ConfirmOrderActivity confirm = confirm(no);
		confirm.findViewById(R.id.tvAccept).performClick();
		assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.tvRecharge).performClick();
		next(confirm, MyWalletActivity.class);
		// Nothing is ordered: no waybill exists and the inquiry keeps status "1".
		assertNull(StubServer.start().find("waybill", "entrustNo", no));
		assertEquals("1", StubServer.start().find("entrust", "entrustNo", no).s("status"));
	}

	@Test
	public void aDepositWithInsuranceOnTheChosenCar() throws Exception {
		String no = Inquiry.create(uid);
		StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		StubServer.start().giveBalance(uid, "1000");
		String voucher = StubServer.start().giveVoucher(uid, "100", "新用户代金券", "");
		ConfirmOrderActivity confirm = confirm(no);
		chooseTheVoucher(confirm); // a new pay type drops the voucher
		confirm.findViewById(R.id.llPayType).performClick();
		Intent toPayType = shadowOf(confirm).getNextStartedActivity();
		ChoosePayTypeActivity payType = open(ChoosePayTypeActivity.class, toPayType);
		payType.findViewById(R.id.half).performClick();
		payType.findViewById(R.id.imgClose).performClick();
		shadowOf(confirm).receiveResult(toPayType, shadowOf(payType).getResultCode(), shadowOf(payType).getResultIntent());
		// Deposit of 600 on the 3000 quote, with the voucher dropped, so the total is the deposit
		// alone.
		assertEquals("￥600.00", text(confirm, R.id.dj));
		assertEquals("￥600.00", text(confirm, R.id.tvTotal));

		confirm.findViewById(R.id.insurance_btn).performClick();
		assertEquals("￥1290.00", text(confirm, R.id.tvTotal)); // (150000 - 20000 + 120000 - 20000) × 3‰ = 690
		confirm.findViewById(R.id.insurance_arrow_layout).performClick();
		Intent toCars = shadowOf(confirm).getNextStartedActivity();
		VinSelectActivity cars = open(VinSelectActivity.class, toCars);
		ListView carList = cars.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(carList).size() == 2));
		cars.findViewById(R.id.action_word).performClick(); // 全不选
		// After clearing all cars, only the first car is checked. Its insurance, (150000 − 20000)
		// × 3‰ = 390, gives a total of 600 + 390 = 990.
		ListRows.of(carList).get(0).findViewById(R.id.checkbox).performClick();
		cars.findViewById(R.id.commit).performClick();
		shadowOf(confirm).receiveResult(toCars, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertEquals("已选1辆车", text(confirm, R.id.insurance_amount));
		assertEquals("￥990.00", text(confirm, R.id.tvTotal));

		confirm.findViewById(R.id.tvAccept).performClick();
		assertTrue(Idle.until(() -> StubServer.start().find("waybill", "entrustNo", no) != null));
		Backend.Row bill = StubServer.start().find("waybill", "entrustNo", no);
		// Formats differ per field ("600.0" against "990.00"); restPay is 3000 − 600 = 2400, and
		// the voucher id is empty because it was dropped.
		assertEquals(Arrays.asList("deposit", "990.00", "600.0", "2400.0", "390.00", "1", ""), Arrays.asList(bill.s("payType"),
				bill.s("realPay"), bill.s("deposit"), bill.s("restPay"), bill.s("pinsuranceMoney"), bill.s("pinsuranceCount"),
				bill.s("voucherId")));
		// The dropped voucher keeps status "1".
		assertEquals("1", StubServer.start().find("voucher", "voucher_id", voucher).s("status"));
		// The insurance lands on the first car's vin row.
		assertEquals("390.00", StubServer.start().find("vin", "autono", "LSVAB2BJ1GN000001").s("insurancePrice"));
	}

	@Test
	public void theTransportAndPaymentAgreementsOpenFromTheConfirmation() throws Exception {
		String no = Inquiry.create(uid);
		StubServer.start().quote(no, "801", "3000", "3", "1", "5", "1");
		ConfirmOrderActivity confirm = confirm(no);
		TextView terms = confirm.findViewById(R.id.tv);
		// The terms text holds clickable spans: index 0 opens the transport agreement and index 1
		// the payment agreement.
		ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
		Class<?>[] screens = { TransportProtocolActivity.class, PaymentAgreementActivity.class };
		String[] titles = { "运输协议", "支付协议" };
		for (int i = 0; i < 2; i++) {
			links[i].onClick(terms);
			Activity page = open(screens[i].asSubclass(Activity.class), next(confirm, screens[i]));
			String url = shadowOf((WebView) page.findViewById(R.id.protocol_webview)).getLastLoadedUrl();
			// The page loaded in the web view is read with URL.openStream, and its title must
			// match the screen title.
			assertTrue(new String(new URL(url).openStream().readAllBytes(), UTF_8).contains("<title>" + titles[i] + "</title>"));
			assertEquals(titles[i], text(page, R.id.title_name));
		}
	}

	@Test
	public void orderDetailShowsTheWaybillAndCallsTheCarrier() throws Exception {
		String billNo = Inquiry.order(uid);
		// The waybill is moved to status "2" with a driver and car, so no driver has the cars yet.
		StubServer.start().moveWaybill(billNo, "2", "已派车", "driverName", "王师傅", "driverTelephone", "13700000009",
				"carNo", "沪A12345", "carType", "1");
		MyOrderFragment list = open(MyOrderFragment.class, new Intent().putExtra("action", "bill"));
		ListView rows = list.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> ListRows.of(rows).size() == 1));
		rows.performItemClick(ListRows.of(rows).get(0), 1, 0);
		OrderDetailActivity detail = open(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
		assertTrue(Idle.until(() -> detail.findViewById(R.id.detail_view).getVisibility() == View.VISIBLE));
		assertEquals("待提车", text(detail, R.id.title_name));
		assertEquals("已派单，等待司机提车", text(detail, R.id.status_text));
		assertEquals("顺达汽车物流有限公司", text(detail, R.id.company_name));
		assertEquals("沪A12345", text(detail, R.id.driver_car_no));
		assertEquals("已冻结", text(detail, R.id.pay_status));
		assertEquals("上海市外滩1号", text(detail, R.id.sender_address));

		detail.findViewById(R.id.company_layout).performClick();
		CompanyInfoDetailActivity company = open(CompanyInfoDetailActivity.class, next(detail, CompanyInfoDetailActivity.class));
		// From the order detail, the profile shows the carrier's number, unlike the "--" shown
		// from a quote.
		assertTrue(Idle.until(() -> "021-59581234".equals(text(company, R.id.company_call_number))));
		detail.findViewById(R.id.make_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llCompanyCall).performClick();
		// The company option of the call dialog starts a dial intent with the number as a tel:
		// uri.
		assertEquals("tel:021-59581234", shadowOf(detail).getNextStartedActivity().getDataString());

		assertEquals("取消订单", text(detail, R.id.action_word)); // no driver has the cars yet
		detail.findViewById(R.id.action_go_wrapper).performClick();
		// In the confirm dialog, it is the negative button that goes on to the cancel screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		Intent toCancel = next(detail, CancelOrderActivity.class);
		CancelOrderActivity cancel = open(CancelOrderActivity.class, toCancel);
		cancel.findViewById(R.id.cancel_text).performClick();
		assertTrue(Idle.until(cancel::isFinishing));
		assertEquals("订单取消成功", LatestToast.text());
		// The cancel result reaching the detail finishes it, and a fresh detail then shows the
		// waybill cancelled with no action.
		shadowOf(detail).receiveResult(toCancel, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		assertTrue(detail.isFinishing());
		OrderDetailActivity again = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", billNo).putExtra("type", "waybill"));
		assertTrue(Idle.until(() -> "已取消".equals(text(again, R.id.title_name))));
		assertEquals("", text(again, R.id.action_word));
		assertEquals("3000.00", StubServer.start().find("wallet", "uid", uid).s("recharge_amount")); // the frozen payment is back
	}

	@Test
	public void carsOfADeliveredOrderShowTheirHandoverCodeAndPhotos() throws Exception {
		String billNo = Inquiry.order(uid);
		// Status "5" with a handover code and two comma-separated image paths.
		StubServer.start().moveWaybill(billNo, "5", "已交车", "code", "8866", "images", "/img/a.jpg,/img/b.jpg");
		OrderDetailActivity detail = open(OrderDetailActivity.class,
				new Intent().putExtra("orderNo", billNo).putExtra("type", "waybill"));
		assertTrue(Idle.until(() -> detail.findViewById(R.id.detail_view).getVisibility() == View.VISIBLE));
		detail.findViewById(R.id.car_brand_layout).performClick();
		CarDetailActivity cars = open(CarDetailActivity.class, next(detail, CarDetailActivity.class));
		LinearLayout vins = cars.findViewById(R.id.llMessage);
		// The vin lines arrive asynchronously, so the wait is on the last line being the second
		// car's.
		assertTrue(Idle.until(() -> vins.getChildCount() > 0 && vins.getChildAt(vins.getChildCount() - 1) instanceof TextView
				&& ((TextView) vins.getChildAt(vins.getChildCount() - 1)).getText().toString().startsWith("LSVAB2BJ1GN000002")));
		// Vin, value and a dash placeholder, joined by "  |  ".
		assertEquals("LSVAB2BJ1GN000002  |  ￥120000  |  — —",
				((TextView) vins.getChildAt(vins.getChildCount() - 1)).getText().toString());
		assertEquals("8866", text(cars, R.id.code_handle));
		// The photo count comes from the two paths.
		assertEquals("共2张", text(cars, R.id.tvNum));

		cars.findViewById(R.id.img).performClick();
		Intent toPhotos = next(cars, ImagePagerActivity.class);
		// The relative paths reach the pager as full picture-host urls, in the same order.
		assertEquals(new ArrayList<>(Arrays.asList("http://picture.transport.example/img/a.jpg",
				"http://picture.transport.example/img/b.jpg")), toPhotos.getSerializableExtra("image_urls"));
		assertEquals("1/2", text(open(ImagePagerActivity.class, toPhotos), R.id.title_name));
	}

	/** The quotes screen as the inquiry's detail, its row and a notification open it, with its quotes shown. */
	private static OfferActivity quotes(String entrustNo) throws InterruptedException {
		OfferActivity offer = open(OfferActivity.class, new Intent().putExtra("orderNo", entrustNo));
		assertTrue(Idle.until(() -> !ListRows.of(offer.findViewById(R.id.xListView)).isEmpty()));
		return offer;
	}

	/** The confirmation of the inquiry's first quote, with all it loads shown. */
	private static ConfirmOrderActivity confirm(String entrustNo) throws InterruptedException {
		ConfirmOrderActivity confirm = confirmation(entrustNo);
		boolean loaded = Idle.until(() -> text(confirm, R.id.tvDsc).length() > 0 && text(confirm, R.id.dj).length() > 0);
		assertTrue("insurance [" + text(confirm, R.id.tvDsc) + "] deposit [" + text(confirm, R.id.dj) + "] carrier ["
				+ text(confirm, R.id.company_name) + "]", loaded);
		return confirm;
	}

	/** The confirmation of the inquiry's first quote, opened from its row on the quotes screen. */
	private static ConfirmOrderActivity confirmation(String entrustNo) throws InterruptedException {
		OfferActivity offer = quotes(entrustNo);
		ListRows.of(offer.findViewById(R.id.xListView)).get(0).findViewById(R.id.tvGet).performClick();
		return open(ConfirmOrderActivity.class, next(offer, ConfirmOrderActivity.class));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so its views and first loads
		// are under way.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Takes the next started intent, so each call consumes it. A missing intent fails as a
	 * class-name mismatch against null.
	 */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Reads a TextView's text as a String; the id must name a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
