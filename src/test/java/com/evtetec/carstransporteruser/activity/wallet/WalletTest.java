/*
 * Robolectric tests of the wallet screens against the stub backend. setUp resets the backend and
 * logs a user in. Each test seeds a balance, vouchers, a remittance or a paid order, then opens
 * screens directly or through start(). start() builds whichever screen the previous one queued and
 * checks its class. rows() and row() treat the pull list's first and last adapter entries as
 * header and footer, so data rows begin at position 1. page() reaches the fragments of the
 * old-voucher screen's pager.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.wallet.adapter.FragmentPagerAdapter;
import com.evtetec.carstransporteruser.views.image.ImagePagerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private String uid;

	@Before
	public void setUp() {
		StubServer.start().reset();
		uid = LoggedIn.user("13800000002").getUid();
	}

	@Test
	public void drawerWalletShowsBalanceAndVoucherCount() throws Exception {
		// A balance of 150.5 must display as ￥150.50, and the single voucher as "1张".
		StubServer.start().giveBalance(uid, "150.5");
		StubServer.start().giveVoucher(uid, "20", "新用户代金券", "");

		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		assertTrue("the drawer's header", Idle.until(() -> "￥150.50".equals(text(main, R.id.tvPrice))));
		main.findViewById(R.id.rlWallet).performClick();
		MainWallet wallet = start(main, MainWallet.class);
		assertTrue(Idle.until(() -> "￥150.50".equals(text(wallet, R.id.mywallet_money))));
		assertEquals("1张", text(wallet, R.id.vouche_number));
	}

	@Test
	public void rechargeRecordsTransactionsAndFrozenFunds() throws Exception {
		StubServer.start().giveBalance(uid, "500");
		// The order is paid from the 500 balance, and its bill number is checked in the lists.
		String billNo = PaidOrder.place(uid, "300", null, null);

		MainWallet wallet = Robolectric.buildActivity(MainWallet.class).setup().get();
		wallet.findViewById(R.id.mainwallet_layout).performClick();
		MyWalletActivity mine = start(wallet, MyWalletActivity.class);
		// The paid 300 stays in the 500 balance as frozen funds, leaving 500 − 300 = 200 as
		// recharge_money.
		assertTrue(Idle.until(() -> "￥500.00".equals(text(mine, R.id.balance_money))));
		assertEquals("￥200.00", text(mine, R.id.recharge_money));
		assertEquals("￥300.00", text(mine, R.id.frozen_money));

		mine.findViewById(R.id.record_layout).performClick();
		RecordListActivity records = start(mine, RecordListActivity.class);
		assertTrue(Idle.until(() -> rows(records) == 1));
		// The recharge record is the one 500 credit, read at the first data position.
		assertEquals("+￥500.00", text(row(records, 1), R.id.tvAmount));

		mine.findViewById(R.id.transaction_layout).performClick();
		TransactionActivity payments = start(mine, TransactionActivity.class);
		assertTrue(Idle.until(() -> rows(payments) == 1));
		assertEquals("-￥300.00", text(row(payments, 1), R.id.tvPrice));
		assertEquals("订单号:" + billNo, text(row(payments, 1), R.id.tvNo));

		mine.findViewById(R.id.frozen_layout).performClick();
		FrozenActivity frozen = start(mine, FrozenActivity.class);
		assertTrue(Idle.until(() -> rows(frozen) == 1));
		assertEquals("-￥300.00", text(row(frozen, 1), R.id.tvAmount));
		assertEquals("订单号:" + billNo, text(row(frozen, 1), R.id.tvNo));
	}

	@Test
	public void withoutRecordsEachListShowsItsEmptyView() throws Exception {
		// Each of these screens must reveal its empty view when the backend holds no rows for it.
		for (Class<? extends Activity> screen : Arrays.asList(InquireActivity.class, RecordListActivity.class,
				TransactionActivity.class, FrozenActivity.class)) {
			View empty = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.llEmpty);
			assertTrue(screen.getSimpleName(), Idle.until(() -> empty.getVisibility() == View.VISIBLE));
		}
		OverdueActivity old = Robolectric.buildActivity(OverdueActivity.class).setup().get();
		// The fragment's view is null until the pager has created it, so it is null-checked before
		// use.
		assertTrue("no expired voucher", Idle.until(() -> page(old, 0) != null
				&& page(old, 0).findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE));
	}

	@Test
	public void remittanceListAndSlipPhoto() throws Exception {
		String photo = StubServer.start().remittance(uid, "王先生", "13912345678", "工行转账", 1);
		InquireActivity remits = Robolectric.buildActivity(InquireActivity.class).setup().get();
		assertTrue(Idle.until(() -> rows(remits) == 1));
		View row = row(remits, 1);
		assertEquals("已充值", text(row, R.id.tvStatus));
		assertEquals("王先生", text(row, R.id.tvName));

		// Position 1 is the first data row, matching the row read above.
		list(remits).performItemClick(row, 1, 1);
		InquireDetailActivity detail = start(remits, InquireDetailActivity.class);
		assertEquals("13912345678", text(detail, R.id.tvPhone));
		assertEquals("工行转账", text(detail, R.id.tvMark));
		// The time shows a date, the weekday as 星期 plus one character, and the clock time.
		assertTrue(text(detail, R.id.tvTime).matches("\\d{4}-\\d{2}-\\d{2} 星期. \\d{2}:\\d{2}:\\d{2}"));
		ImageView slip = detail.findViewById(R.id.img);
		assertTrue("the slip's photo loads", Idle.until(() -> slip.getDrawable() != null));
		slip.performClick();
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The image pager gets the picture host's prefix joined to the slip path the backend
		// returned.
		assertEquals("http://picture.example" + photo, pager.getStringArrayListExtra("image_urls").get(0));
	}

	@Test
	public void redeemAVoucherCodeAndSeeTheTipsAndOldVouchers() throws Exception {
		StubServer.start().voucherCode("6600112233", "50", "开业代金券");
		MainWallet wallet = Robolectric.buildActivity(MainWallet.class).setup().get();
		wallet.findViewById(R.id.voucher_layout).performClick();
		VoucherActivity vouchers = start(wallet, VoucherActivity.class);
		View empty = vouchers.findViewById(R.id.llEmpty);
		assertTrue("no voucher yet", Idle.until(() -> empty.getVisibility() == View.VISIBLE));

		bind(vouchers, "6600112233");
		assertTrue(Idle.until(() -> rows(vouchers) == 1));
		assertEquals("添加成功", LatestToast.text());
		assertEquals("开业代金券", text(row(vouchers, 1), R.id.voucher_name));
		assertEquals("50", text(row(vouchers, 1), R.id.voucher_money));
		// Binding assigns the code's voucher row to the logged-in user in the backend.
		assertEquals(uid, StubServer.start().find("voucher", "voucher_no", "6600112233").s("uid"));

		vouchers.findViewById(R.id.vouche_tiplayout).performClick();
		start(vouchers, VouncherTip.class);
		vouchers.findViewById(R.id.timeout_layout).performClick();
		assertEquals(OverdueActivity.class.getName(),
				shadowOf(vouchers).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongOrUsedCodeIsRefused() throws Exception {
		StubServer.start().voucherCode("6600445566", "30", "开业代金券");
		VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class).setup().get();
		bind(vouchers, "6600445566");
		assertTrue(Idle.until(() -> "添加成功".equals(LatestToast.text())));

		for (String code : new String[] { "6600445566", "1234567890" }) {
			// Both codes give the same message. Without the reset, the second wait could pass on
			// the first code's toast.
			ShadowToast.reset();
			bind(vouchers, code);
			assertTrue(code, Idle.until(() -> "代金券不存在或已被绑定".equals(LatestToast.text())));
		}
		// Neither failed attempt adds a voucher row.
		assertEquals(1, StubServer.start().rows("voucher").size());
	}

	@Test
	public void expiredUsedAndStoppedVouchersEachHaveTheirPage() throws Exception {
		StubServer.start().giveBalance(uid, "500");
		// One voucher is used by paying the order with it. Of the next two, one is expired and one
		// is stopped.
		String voucherId = StubServer.start().giveVoucher(uid, "20", "新用户代金券", "");
		PaidOrder.place(uid, "300", voucherId, "20");
		StubServer.start().expireVoucher(StubServer.start().giveVoucher(uid, "30", "春节代金券", ""));
		StubServer.start().stopVoucher(StubServer.start().giveVoucher(uid, "50", "开业代金券", ""));

		OverdueActivity old = Robolectric.buildActivity(OverdueActivity.class).setup().get();
		// Each entry gives a page's expected name and state, in the same order as the tabs below.
		String[][] pages = { { "春节代金券", "已过期" }, { "新用户代金券", "已使用" }, { "开业代金券", "已停用" } };
		int[] tabs = { R.id.over_due, R.id.already_done, R.id.already_stop };
		for (int i = 0; i < 3; i++) {
			// A copy of i, which the lambda can capture as effectively final.
			int index = i;
			old.findViewById(tabs[i]).performClick();
			// Waits until the page's fragment view exists and its list holds exactly one data row.
			assertTrue(Idle.until(() -> page(old, index) != null && rows(page(old, index).findViewById(R.id.xListView)) == 1));
			ListView list = page(old, i).findViewById(R.id.xListView);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals(pages[i][0] + " " + pages[i][1], text(row, R.id.voucher_name) + " " + text(row, R.id.voucher_hasday));
		}
	}

	/** The view of the old-voucher screen's page (0 expired, 1 used, 2 stopped), or null before it is made. */
	private static View page(OverdueActivity old, int index) {
		android.support.v4.view.ViewPager pager = old.findViewById(R.id.view_pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	private static void bind(VoucherActivity vouchers, String code) {
		// The code is submitted through the dialog's dialog_negative button after it is typed in.
		vouchers.findViewById(R.id.action_go_wrapper).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input)).setText(code);
		dialog.findViewById(R.id.dialog_negative).performClick();
	}

	private static <T extends Activity> T start(Activity from, Class<T> cls) {
		// Consumes the queued intent, so each screen can be started only once. The next call sees
		// the following start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.xListView);
	}

	/** Rows of the activity's list, without the pull list's header and footer. */
	private static int rows(Activity a) {
		return rows(list(a));
	}

	private static int rows(ListView list) {
		// A missing adapter counts as no rows. Otherwise the header and footer are subtracted, so
		// a count of 3 gives 1 row.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static View row(Activity a, int position) {
		// Builds a fresh row view with no convertView, so the texts read are those the adapter
		// binds at that position.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
