/*
 * Tests sending a car-shipping inquiry from DepartCarActivity and sending it again from the order
 * list. The first test fills every field through its real sub-screen, using answer to wait for
 * each screen to finish and hand its result back. The other tests shortcut a sub-screen with pick,
 * which answers the started request with an intent built by sender, receiver or dest carrying the
 * extras those screens return. Stored inquiries are checked as entrust rows on the stub server.
 * fromListRow reaches the one-more buttons by filtering the order list to show all rows.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.ListRows;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.ServerCall;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.activity.logis.ChooseLogActivity;
import com.evtetec.carstransporteruser.activity.order.FilterPriceActivity;
import com.evtetec.carstransporteruser.activity.order.FilterTicketTypeActivity;
import com.evtetec.carstransporteruser.views.AbstractWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DepartCarTest {

	/**
	 * The stub server, reset before each test, whose rows the assertions read.
	 */
	private Backend server;
	private String uid;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		uid = LoggedIn.user("13800000001").getUid();
	}

	/** Each field through its screen; the inquiry is stored and listed. */
	@Test
	public void anInquiryFromTheMainScreenIsStoredWithEveryFieldAndListed() throws Exception {
		// Adding a common company before the main screen opens makes it the company the inquiry is
		// sent to; companyIds is expected to be 802 below.
		ServerCall.post("/commonCompany/add", "uid", uid, "companyId", "802");
		// The same coordinates are expected back as senderAddressLocation in the stored inquiry.
		System.setProperty("amap.location", "31.239892,121.490506");
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		// Waiting for the company name lets the main screen finish loading before its commit
		// button is used.
		assertTrue(Idle.until(() -> main.findViewById(R.id.company_name) != null));
		main.findViewById(R.id.tvCommit).performClick();
		DepartCarActivity depart = open(DepartCarActivity.class, shadowOf(main).getNextStartedActivity());
		senderTypedIn(depart);
		receiverWithIdNumberAndPhoto(depart);
		pickupNearThePin(depart);
		destinationFoundInAnotherCity(depart);
		nextYearAndAClosedTruck(depart);
		carPicked(depart);
		oneCompanyChosen(depart);

		depart.findViewById(R.id.tvCommit).performClick();
		// The list screen starts only after the server has answered the commit, so the test waits
		// for the started intent.
		assertTrue(Idle.until(() -> shadowOf(depart).peekNextStartedActivity() != null));
		Intent toList = shadowOf(depart).getNextStartedActivity();
		assertEquals(MyOrderFragment.class.getName(), toList.getComponent().getClassName());
		Backend.Row e = server.rows("entrust").get(0);
		// The year wheel was turned by one row, so the date is today's month and day in the next
		// year: run on 03-15 of year Y, it expects Y+1-03-15.
		String date = (Calendar.getInstance().get(Calendar.YEAR) + 1)
				+ new SimpleDateFormat("-MM-dd").format(new Date());
		String[] expected = { "sender", "张三", "senderMobile", "13900000002", "senderCompany", "浦东车行", "receiver",
				"李四", "receiverMobile", "13900000003", "receiverCard", "11010519491231002X", "fromPlace", "上海市",
				"senderAddress", "外滩黄浦区中山东一路1号", "senderAddressLocation", "31.239892,121.490506", "destPlace",
				"北京", "receiverAddress", "北京站东城区毛家湾胡同甲13号", "receiverAddressLocation",
				"39.902842,116.427048", "fromDate", date, "carType", "2", "car", "2015款 大众 帕萨特", "carModel", "轿车",
				"count", "1", "autonos", "LSVAB41Z882104202:200000", "carCondition", "1", "carRun", "1", "carLift", "2",
				"carDelivery", "2", "companyIds", "802" };
		// Each key is also the assertion message, so a failure names its field.
		for (int i = 0; i < expected.length; i += 2)
			assertEquals(expected[i], expected[i + 1], e.s(expected[i]));
		// The receiver's ID photo was uploaded and can be read back non-empty from the stored
		// image path.
		assertTrue(get("http://picture.transport-service.example" + e.s("receiverCardImg")).length > 0);
		// The inquiry leaves two contact rows on the server.
		assertEquals(2, server.rows("contact").size());

		MyOrderFragment list = open(MyOrderFragment.class, toList);
		// The new inquiry appears in the order list under its number.
		assertTrue(Idle.until(() -> !find(list, "单号" + e.s("entrustNo")).isEmpty()));
	}

	private static void senderTypedIn(DepartCarActivity depart) throws InterruptedException {
		depart.findViewById(R.id.start_car_layout).performClick();
		Intent request = shadowOf(depart).getNextStartedActivity();
		StartPeopleActivity sender = open(StartPeopleActivity.class, request);
		type(sender, R.id.start_car_people, "张三");
		type(sender, R.id.start_car_mobile, "13900000002");
		type(sender, R.id.start_car_company, "浦东车行");
		sender.findViewById(R.id.action_go_wrapper).performClick();
		// The sender screen saves through the server before it finishes, so answer waits for it to
		// finish.
		answer(depart, request, sender);
		assertEquals("张三  13900000002", text(depart, R.id.departcar_start));
	}

	private static void receiverWithIdNumberAndPhoto(DepartCarActivity depart) throws Exception {
		depart.findViewById(R.id.receive_car_layout).performClick();
		Intent request = shadowOf(depart).getNextStartedActivity();
		ReceivedPeopleActivity receiver = open(ReceivedPeopleActivity.class, request);
		type(receiver, R.id.start_car_people, "李四");
		type(receiver, R.id.start_car_mobile, "13900000003");
		type(receiver, R.id.receive_card, "11010519491231002X");
		receiver.findViewById(R.id.carImg).performClick();
		// The photo dialog's album option starts a picker, which is answered with a file URI to a
		// generated PNG.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").get(0).performClick();
		Intent album = shadowOf(receiver).getNextStartedActivity();
		shadowOf(receiver).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		Dialog uploading = ShadowDialog.getLatestDialog();
		// The upload runs behind a dialog; saving before that dialog closes could miss the image.
		assertTrue(Idle.until(() -> !uploading.isShowing()));
		receiver.findViewById(R.id.action_go_wrapper).performClick();
		answer(depart, request, receiver);
		assertEquals("李四  13900000003", text(depart, R.id.departcar_receive));
	}

	private static void pickupNearThePin(DepartCarActivity depart) throws InterruptedException {
		depart.findViewById(R.id.start_city_relay).performClick();
		Intent request = shadowOf(depart).getNextStartedActivity();
		ChooseStartCityActivity from = open(ChooseStartCityActivity.class, request);
		ListView areas = from.findViewById(R.id.area_listview);
		assertTrue(Idle.until(() -> areas.getChildCount() > 0));
		// The first nearby area is picked; the screen shows its name as the pickup detail.
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		answer(depart, request, from);
		assertEquals("外滩", text(depart, R.id.address_start_detail));
	}

	private static void destinationFoundInAnotherCity(DepartCarActivity depart) throws InterruptedException {
		depart.findViewById(R.id.receive_city_relay).performClick();
		Intent request = shadowOf(depart).getNextStartedActivity();
		ChooseReceiveCityActivity dest = open(ChooseReceiveCityActivity.class, request);
		dest.findViewById(R.id.receive_city_location).performClick();
		Intent toCity = shadowOf(dest).getNextStartedActivity();
		// The city is changed in a nested screen first, so the search that follows runs in that
		// city.
		ChooseCityActivity city = open(ChooseCityActivity.class, toCity);
		ListView cities = city.findViewById(R.id.city_list);
		int beijing = indexOf(cities, "北京");
		cities.performItemClick(null, beijing, beijing);
		answer(dest, toCity, city);
		// Typing the query starts a search; the test then waits for result rows and takes the
		// first.
		type(dest, R.id.search_action_content, "北京站");
		ListView found = dest.findViewById(R.id.search_listview);
		assertTrue(Idle.until(() -> found.getChildCount() > 0));
		found.performItemClick(found.getChildAt(0), 0, 0);
		answer(depart, request, dest);
		assertEquals("北京", text(depart, R.id.address_end));
	}

	private static void nextYearAndAClosedTruck(DepartCarActivity depart) {
		depart.findViewById(R.id.depart_car_date_layout).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		// One row up on the year wheel gives next year; two rows up on the truck wheel give the
		// type shown below.
		turn(date.findViewById(R.id.depart_time_year), 1, 16);
		date.findViewById(R.id.time_btn_ok).performClick();
		depart.findViewById(R.id.cartype_dialog).performClick();
		Dialog truck = ShadowDialog.getLatestDialog();
		turn(truck.findViewById(R.id.depart_single_start), 2, 17);
		truck.findViewById(R.id.time_btn_ok).performClick();
		assertEquals("全封闭式", text(depart, R.id.cartype_tv));
	}

	private static void oneCompanyChosen(DepartCarActivity depart) throws InterruptedException {
		depart.findViewById(R.id.rlLogis).performClick();
		Intent request = shadowOf(depart).getNextStartedActivity();
		ChooseLogActivity logis = open(ChooseLogActivity.class, request);
		ListView companies = logis.findViewById(R.id.list_view);
		// ListView.findViewById returns the first matching choose view, so only the first company
		// is chosen.
		assertTrue(Idle.until(() -> companies.findViewById(R.id.choose) != null));
		companies.findViewById(R.id.choose).performClick();
		logis.findViewById(R.id.tvCommit).performClick();
		answer(depart, request, logis);
		assertEquals("安运达轿运公司", text(depart, R.id.tvName));
	}

	@Test
	public void eachMissingFieldShowsItsMessageBeforeSending() throws Exception {
		DepartCarActivity depart = fromMain();
		commit(depart, "发车联系人不能为空!");
		pick(depart, R.id.start_car_layout, sender());
		commit(depart, "收车联系人不能为空!");
		Intent noCard = receiver();
		// A receiver with no ID number still passes the receiver check; the number is only checked
		// last, after the cars.
		noCard.removeExtra("cardNo");
		pick(depart, R.id.receive_car_layout, noCard);
		// Before a destination is picked, the next message is the same-city one.
		commit(depart, "目前暂不支持同城发车,请选择其它城市!");
		pick(depart, R.id.receive_city_relay, dest());
		commit(depart, "车型不能为空!");
		carPicked(depart);
		depart.findViewById(R.id.depart_car_num_layout).performClick();
		// Answering the count screen with an empty intent clears the cars while the model stays,
		// so only the car check fails.
		shadowOf(depart).receiveResult(shadowOf(depart).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		commit(depart, "车辆不能为空!");
		carPicked(depart);
		commit(depart, "身份证号不能为空!");
		// None of the failing commits reached the server.
		assertTrue(server.rows("entrust").isEmpty());
	}

	/** 再次询价 on an expired inquiry opens the screen filled from it, and sends it again. */
	@Test
	public void oneMoreOrderSendsTheEarlierInquiryAgain() throws Exception {
		Backend.Row first = server.find("entrust", "entrustNo", sendByResults());
		// The inquiry is expired on the stub server before the list opens, so the list row used is
		// an expired one.
		server.expireEntrust(first.s("entrustNo"));
		DepartCarActivity again = fromListRow("entrust", FilterPriceActivity.class);
		assertTrue(Idle.until(() -> text(again, R.id.departcar_receive).equals("李四  13900000003")));
		assertEquals("北京", text(again, R.id.address_end));
		assertEquals("1", text(again, R.id.car_jhnum));
		again.findViewById(R.id.tvCommit).performClick();
		// A second entrust row shows the copied inquiry was sent again.
		assertTrue(Idle.until(() -> server.rows("entrust").size() == 2));
		assertTrue(Idle.until(again::isFinishing));
		Backend.Row second = server.rows("entrust").get(1);
		// Every copied field must equal the first inquiry's value; the key is the assertion
		// message.
		for (String k : new String[] { "sender", "senderMobile", "receiver", "receiverMobile", "receiverCard",
				"fromPlace", "senderAddress", "senderAddressLocation", "destPlace", "receiverAddress",
				"receiverAddressLocation", "car", "carModel", "count", "carType", "autonos" })
			assertEquals(k, first.s(k), second.s(k));
	}

	/** 再来一单 on a delivered waybill: the inquiry's truck type comes back, the cars are asked for again. */
	@Test
	public void oneMoreOrderOfADeliveredWaybillAsksForTheCarsAgain() throws Exception {
		String no = sendByResults();
		// A quote, a balance that covers it and a placed order turn the inquiry into the single
		// waybill read next.
		String qid = server.quote(no, "801", "3000", "2030-01-02", "1", "2030-01-05", "1", "carType", "1");
		server.giveBalance(uid, "3000");
		ServerCall.post("/v2_2/order/placeorder", "orderNo", no, "qid", qid, "amount", "3000", "realPay", "3000",
				"payType", "all");
		String billNo = server.rows("waybill").get(0).s("billNo");
		server.moveWaybill(billNo, "5", "已交车");
		DepartCarActivity again = fromListRow("bill", FilterTicketTypeActivity.class);
		assertTrue(Idle.until(() -> text(again, R.id.departcar_receive).equals("李四  13900000003")));
		assertEquals("不限", text(again, R.id.cartype_tv));
		// The cars are not carried over from the waybill, so an immediate commit asks for them.
		commit(again, "车辆不能为空!");
	}

	/**
	 * Sends an inquiry with only the fields the checks require, each filled through a pick
	 * shortcut, and returns its entrust number.
	 */
	private String sendByResults() throws InterruptedException {
		DepartCarActivity depart = fromMain();
		pick(depart, R.id.start_car_layout, sender());
		pick(depart, R.id.receive_car_layout, receiver());
		pick(depart, R.id.receive_city_relay, dest());
		carPicked(depart);
		depart.findViewById(R.id.tvCommit).performClick();
		assertTrue(Idle.until(() -> server.rows("entrust").size() == 1));
		assertTrue(Idle.until(depart::isFinishing));
		return server.rows("entrust").get(0).s("entrustNo");
	}

	// ---- helpers

	private static Intent sender() {
		// Extras as the sender screen returns them.
		return new Intent().putExtra("Name", "张三").putExtra("phoneNumber", "13900000002")
				.putExtra("organization", "");
	}

	private static Intent receiver() {
		// The receiver's extras include an ID number, with empty image and company values.
		return new Intent().putExtra("Name", "李四").putExtra("phoneNumber", "13900000003")
				.putExtra("cardNo", "11010519491231002X").putExtra("cardImg", "").putExtra("company", "");
	}

	private static Intent dest() {
		return new Intent().putExtra("city", "北京").putExtra("address", "北京站")
				.putExtra("addressDetail", "东城区毛家湾胡同甲13号").putExtra("receiverAddressLocation", "39.902842,116.427048");
	}

	/** The screen as the main screen's commit button opens it. */
	/** The ship-a-car screen as the row's button opens it, in the order list (action entrust or bill) filtered to all. */
	private static DepartCarActivity fromListRow(String action, Class<? extends Activity> filter) throws InterruptedException {
		// The order list is opened directly; its action extra chooses inquiries (entrust) or
		// waybills (bill).
		MyOrderFragment list = open(MyOrderFragment.class, new Intent().putExtra("action", action));
		list.findViewById(R.id.filter_btn).performClick();
		Intent toFilter = shadowOf(list).getNextStartedActivity();
		Activity all = open(filter, toFilter);
		// The all filter is chosen and its result handed back, so the list reloads with every row.
		all.findViewById(R.id.all_radio).performClick();
		all.findViewById(R.id.commit_btn).performClick();
		shadowOf(list).receiveResult(toFilter, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		ListView rows = list.findViewById(R.id.xListView);
		// Exactly one row is expected, since each test has stored one inquiry.
		assertTrue(Idle.until(() -> ListRows.of(rows).size() == 1));
		ListRows.of(rows).get(0).findViewById(R.id.get_one_more).performClick();
		// The row's one-more button starts the departure screen, pre-filled from that row.
		return open(DepartCarActivity.class, shadowOf(list).getNextStartedActivity());
	}

	private static DepartCarActivity fromMain() {
		// Gives the departure screen the start city, address and location extras the main screen
		// would pass.
		return open(DepartCarActivity.class, new Intent().putExtra("city", "上海市").putExtra("address", "外滩")
				.putExtra("startCarLat", "31.239892,121.490506"));
	}

	private static void pick(DepartCarActivity depart, int row, Intent data) {
		depart.findViewById(row).performClick();
		// The row's sub-screen is never built; data is delivered as its OK result.
		shadowOf(depart).receiveResult(shadowOf(depart).getNextStartedActivity(), Activity.RESULT_OK, data);
	}

	private static void commit(DepartCarActivity depart, String message) {
		depart.findViewById(R.id.tvCommit).performClick();
		// The toast is read right after the click, so these checks must run before any server
		// call.
		assertEquals(message, LatestToast.text());
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen has finished (after its server answer, if any) and its result goes to the caller. */
	private static void answer(Activity caller, Intent request, Activity callee) throws InterruptedException {
		// Some screens finish only after a server answer, so the test waits for the finish before
		// reading the result.
		assertTrue(Idle.until(callee::isFinishing));
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	private static void carPicked(DepartCarActivity depart) {
		depart.findViewById(R.id.depart_car_model_layout).performClick();
		// Stands in for the model picker and the count screen; the count result carries one VIN
		// valued 200000 (20 × 10 000).
		shadowOf(depart).receiveResult(shadowOf(depart).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("brand", "2015款 大众 帕萨特").putExtra("series", "").putExtra("mode", "")
						.putExtra("cartype", "轿车"));
		depart.findViewById(R.id.depart_car_num_layout).performClick();
		shadowOf(depart).receiveResult(shadowOf(depart).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("autono", "LSVAB41Z882104202:200000").putExtra("number", "1"));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<View> find(Activity a, String s) {
		return find(a.getWindow().getDecorView(), s);
	}

	private static List<View> find(View root, String s) {
		ArrayList<View> out = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches by case-insensitive substring, so callers needing an exact
		// match must compare again.
		root.findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
		return out;
	}

	/**
	 * Scans every adapter position, building each row fresh, and returns the first row with a view
	 * whose text equals s exactly; returns -1 if none matches.
	 */
	static int indexOf(ListView list, String s) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			for (View v : find(list.getAdapter().getView(i, null, list), s))
				if (((TextView) v).getText().toString().equals(s))
					return i;
		}
		return -1;
	}

	/** A finger drags the wheel up by a number of rows and lets go. */
	private static void turn(AbstractWheel wheel, int rows, int sp) {
		// One wheel row is taken as the sp value in pixels times 2.2; at 16 sp with a scale of 1
		// that is 35.2 px.
		float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				wheel.getResources().getDisplayMetrics()) * 2.2f;
		long t = SystemClock.uptimeMillis();
		// The touch starts below the centre by the drag distance and moves up to the centre, so
		// the wheel turns by rows rows.
		float y = wheel.getHeight() / 2f + rows * row;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The move and the release are spread over a second, so the gesture is a slow drag rather
		// than a fling.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
	}

	private static File photo() throws Exception {
		File f = File.createTempFile("card", ".png");
		// A small 40 × 30 bitmap, written as a PNG temp file, serves as the ID photo.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole response body, so the caller can check that the body is not empty.
		return new URL(url).openStream().readAllBytes();
	}
}
