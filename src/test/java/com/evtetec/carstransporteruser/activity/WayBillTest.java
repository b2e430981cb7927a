/*
 * Checks the waybill screens with a logged-in user and waybills seeded through the stub server. It
 * covers the status pages of the waybill tab, one waybill's detail, its carrier, its logistics log
 * and its map. waybillTab builds the tab host and switches to the waybill tab, and page turns the
 * tab's pager to one page and returns that page's list. Every other screen is built with start
 * from the intent the previous screen started, so each test walks the app's own navigation.
 */
package com.evtetec.carstransporteruser.activity;

import static com.evtetec.carstransporteruser.ListRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.ListRows;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.V1Orders;
import com.evtetec.carstransporteruser.activity.commission.CyActivity;
import com.evtetec.carstransporteruser.application.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.StubServer;

/** The older waybill tab: waybills by status, one waybill, its log, its carrier and its map. */
@RunWith(RobolectricTestRunner.class)
public class WayBillTest {

	private Backend server;
	/**
	 * The logged-in user's id; waybills are made for this user.
	 */
	private String uid;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		uid = LoggedIn.user("13912345678").getUid();
	}

	/** The tab screen as the entrust list starts it, then a tap on the waybill tab. */
	private static Fragment waybillTab() {
		Intent intent = new Intent(App.getApp(), StyleTabMainActivity.class).putExtra("tag", "tab_depart");
		StyleTabMainActivity main = Robolectric.buildActivity(StyleTabMainActivity.class, intent).setup().get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// The indicator is clicked and the looper idled so the fragment is attached before it is
		// looked up by tag.
		shadowOf(shadowOf(tabs).getSpecByTag("tab_waybill")).getIndicatorAsView().performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("tab_waybill");
	}

	@Test
	public void eachStatusTabListsItsWaybillsAndARowOpensItsDetailOrMap() throws Exception {
		// One waybill per status, made in this order; a status 1 waybill is left as made, and the
		// others are moved with a log line and a driver phone.
		String[] statuses = { "1", "2", "3", "4", "5", "0" };
		String shipping = null;
		for (String status : statuses) {
			String billNo = V1Orders.waybill(uid);
			if (!status.equals("1"))
				server.moveWaybill(billNo, status, "运单状态" + status, "driverTelephone", "13700001111");
			// The status 4 waybill is kept so its row, map and detail can be checked.
			if (status.equals("4"))
				shipping = billNo;
		}
		Fragment tab = waybillTab();
		ListView all = page(tab, 0);
		// The all page lists the waybills in reverse order of making: 0, 5, 4, 3, 2, 1, each shown
		// by its status label.
		assertEquals("[已拒绝, 已交车, 发运中, 已提车, 等待提车, 等待接单]", statusTexts(all));
		// Row 2 is therefore the status 4 waybill.
		View row = row(all, 2);
		assertEquals(shipping + " 顺达汽车物流有限公司 上海 北京", text(row, R.id.ticket_no) + " " + text(row, R.id.car_name)
				+ " " + text(row, R.id.tvStart) + " " + text(row, R.id.tvEnd));
		row.findViewById(R.id.tvMap).performClick();
		// The map start is read from the application's shadow, not from the tab screen's.
		Intent map = shadowOf(App.getApp()).getNextStartedActivity();
		assertEquals(MapActivity.class.getName() + " 4 13700001111 " + shipping, map.getComponent().getClassName() + " "
				+ map.getStringExtra("status") + " " + map.getStringExtra("driver") + " " + map.getStringExtra("orderNo"));
		all.performItemClick(row, 3, 3);
		Intent detail = shadowOf(App.getApp()).getNextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName() + " " + shipping,
				detail.getComponent().getClassName() + " " + detail.getStringExtra("billNo"));
		// Page 1 holds statuses 1 and 2, page 2 holds 3 and 4, and page 3 holds 5; status 0 shows
		// only on the all page.
		assertEquals("[等待提车, 等待接单]", statusTexts(page(tab, 1)));
		assertEquals("[发运中, 已提车]", statusTexts(page(tab, 2)));
		assertEquals("[已交车]", statusTexts(page(tab, 3)));
	}

	@Test
	public void aWaybillShowsItsDetailLogCarrierAndMap() throws Exception {
		String billNo = V1Orders.waybill(uid);
		// The arguments after the log text are key and value pairs stored on the waybill.
		server.moveWaybill(billNo, "4", "车辆已发运", "driverName", "王师傅", "driverTelephone", "13700001111", "carNo", "沪A12345");
		TicketDetailActivity detail = start(TicketDetailActivity.class, new Intent().putExtra("billNo", billNo));
		TextView status = detail.findViewById(R.id.ticket_status);
		// Both values come from the server, so each is polled.
		assertTrue(Idle.until(() -> "发运中".equals(status.getText().toString())));
		assertTrue(Idle.until(() -> "车辆已发运".equals(text(detail, R.id.current_step))));
		// Receiver and payment text come from the waybill as V1Orders made it, not from this test.
		assertEquals("李四  13812345678 收车人付尾款 尾款未付", text(detail, R.id.receiver_person) + " "
				+ text(detail, R.id.pay_person) + " " + text(detail, R.id.pay_status));

		detail.findViewById(R.id.rlRZ).performClick();
		// The carrier screen is built from the intent the tap started, and its phone is then
		// loaded from the server.
		CyActivity carrier = start(CyActivity.class, shadowOf(detail).getNextStartedActivity());
		assertTrue(Idle.until(() -> "021-59581234".equals(text(carrier, R.id.tel_textview))));

		detail.findViewById(R.id.llLogistic).performClick();
		LogisticsInfoActivity log = start(LogisticsInfoActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("司机：王师傅 13700001111", text(log, R.id.tvDriver));
		assertEquals("车辆已发运", text(row(log.findViewById(R.id.xListView), 0), R.id.info_text));
		assertEquals(View.VISIBLE, log.findViewById(R.id.tvLook).getVisibility());

		// The driver's position is seeded before the tap so the map can find it.
		server.position("13700001111", "顺达汽车物流有限公司", "", "39.90", "116.40");
		log.findViewById(R.id.tvLook).performClick();
		MapActivity map = start(MapActivity.class, shadowOf(log).getNextStartedActivity());
		assertTrue(Idle.until(() -> "顺达汽车物流有限公司".equals(text(map, R.id.tvDistance))));
		// tvMsg is polled twice: first for the distance text, then for the log line that replaces
		// it.
		assertTrue(Idle.until(() -> text(map, R.id.tvMsg).startsWith("距离收货地址还有"))); // the truck's position
		assertTrue(Idle.until(() -> "车辆已发运".equals(text(map, R.id.tvMsg)))); // the waybill's log
	}

	/**
	 * Sets the class on the caller's intent in place before building the screen.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(App.getApp(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list of a page of the waybill tab, once shown (a swipe or a tap on its title). */
	private static ListView page(Fragment tab, int position) {
		((ViewPager) tab.getView().findViewById(R.id.pager)).setCurrentItem(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so once the
		// pager has added the page it can be found by that tag.
		Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return page.getView().findViewById(R.id.xListView);
	}

	private static String statusTexts(ListView list) throws InterruptedException {
		// Called for its side effect alone, so the list has a first row before all rows are
		// gathered.
		row(list, 0);
		List<String> texts = new ArrayList<>();
		for (View row : ListRows.of(list))
			texts.add(text(row, R.id.tvStatus));
		return texts.toString();
	}

	private static String text(Activity screen, int id) {
		// Searches the whole window, so views outside the content view are found too.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
