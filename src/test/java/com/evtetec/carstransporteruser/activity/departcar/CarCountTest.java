/*
 * Tests the car-count screen, ChooseAmountActivity, as the departure screen's count row opens it.
 * Each test opens a fresh departure screen through CarPickTest.startDepart. amountScreen then
 * opens the count screen and keeps its request intent in toAmount, so a result can be handed back
 * to that same departure screen with receiveResult. VIN rows exist only once the main looper has
 * run, so field idles the looper before every lookup.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The number of cars, with a VIN and a valuation (in 10 000 yuan) for each. */
@RunWith(RobolectricTestRunner.class)
public class CarCountTest {

	private DepartCarActivity depart;
	/**
	 * Holds the latest count-screen request; receiveResult needs this same intent to route the
	 * answer back to depart.
	 */
	private Intent toAmount;

	@Before
	public void setUp() {
		// Each test starts from the stub server's reset state with a logged-in user, because the
		// departure screen is reached through the main screen.
		StubServer.start().reset();
		LoggedIn.user("13800000001");
		depart = CarPickTest.startDepart();
	}

	/** DepartCarActivity's count row starts the screen with the count and VINs it holds. */
	private ChooseAmountActivity amountScreen() {
		depart.findViewById(R.id.depart_car_num_layout).performClick();
		// getNextStartedActivity takes the started intent off Robolectric's queue, so each opening
		// needs its own call to amountScreen.
		toAmount = shadowOf(depart).getNextStartedActivity();
		ChooseAmountActivity amount = Robolectric.buildActivity(ChooseAmountActivity.class, toAmount).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return amount;
	}

	private static EditText field(ChooseAmountActivity amount, int row, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts laid-out rows, so a row index works only while that row is on screen;
		// the tests use at most two rows.
		return ((ListView) amount.findViewById(R.id.VIN_list)).getChildAt(row).findViewById(id);
	}

	private static void fill(ChooseAmountActivity amount, String... vinsAndValuations) {
		// Arguments are read in pairs, VIN then valuation, for rows 0, 1 and so on; the integer
		// division drops an unpaired last string, so five strings fill two rows.
		for (int i = 0; i < vinsAndValuations.length / 2; i++) {
			field(amount, i, R.id.vin_edit).setText(vinsAndValuations[2 * i]);
			field(amount, i, R.id.valuation_edit).setText(vinsAndValuations[2 * i + 1]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void countAndVinsGoBackToTheInquiryAndComeBackAgain() throws InterruptedException {
		ChooseAmountActivity amount = amountScreen();
		assertEquals("1", text(amount, R.id.tvNum));
		assertEquals("车辆1", text(amount, R.id.vin_title));
		amount.findViewById(R.id.add).performClick();
		assertEquals("2", text(amount, R.id.tvNum));
		fill(amount, "LSVAU033512345678", "15", "LSVAU033512345679", "20");
		amount.findViewById(R.id.commit_amount_result).performClick();

		assertTrue(Idle.until(amount::isFinishing));
		Intent result = shadowOf(amount).getResultIntent();
		// Each row becomes VIN:valuation, and the rows are joined by commas; the valuation is
		// multiplied by 10 000, so 15 becomes 150000 and 20 becomes 200000.
		assertEquals("LSVAU033512345678:150000,LSVAU033512345679:200000", result.getStringExtra("autono"));
		// The departure screen's count changes only when the result is delivered; without this
		// call car_jhnum would keep its old value.
		shadowOf(depart).receiveResult(toAmount, Activity.RESULT_OK, result);
		assertEquals("2", text(depart, R.id.car_jhnum));

		// Reopening passes the stored count and VINs back in, so row 1 shows the valuation as
		// typed (20), not the multiplied value.
		ChooseAmountActivity again = amountScreen();
		assertEquals("2", text(again, R.id.tvNum));
		assertEquals("LSVAU033512345679", field(again, 1, R.id.vin_edit).getText().toString());
		assertEquals("20", field(again, 1, R.id.valuation_edit).getText().toString());
	}

	@Test
	public void refusesMissingAndRepeatedVinsAndValuations() throws InterruptedException {
		ChooseAmountActivity amount = amountScreen();
		amount.findViewById(R.id.add).performClick();
		// Each fill overwrites both rows, and each commit toasts the first failing check: empty
		// fields first, then incomplete ones, then duplicates.
		fill(amount, "", "15", "", "20");
		amount.findViewById(R.id.commit_amount_result).performClick();
		assertEquals("您的车架号不能为空!", LatestToast.text());

		fill(amount, "LSVAU033512345678", "", "LSVAU033512345679", "");
		amount.findViewById(R.id.commit_amount_result).performClick();
		assertEquals("您的估值不能为空!", LatestToast.text());

		// An empty VIN in a later row, beside a valuation of 0, is reported as incomplete rather
		// than empty; a 0 valuation is likewise treated as incomplete.
		fill(amount, "LSVAU033512345678", "15", "", "0");
		amount.findViewById(R.id.commit_amount_result).performClick();
		assertEquals("您的车架号没有填写完整!", LatestToast.text());

		fill(amount, "LSVAU033512345678", "15", "LSVAU033512345679", "0");
		amount.findViewById(R.id.commit_amount_result).performClick();
		assertEquals("估值没有填写完整!", LatestToast.text());

		fill(amount, "LSVAU033512345678", "15", "LSVAU033512345678", "20");
		amount.findViewById(R.id.commit_amount_result).performClick();
		assertEquals("您的车架号不能重复!", LatestToast.text());

		// the server refuses a VIN that is not 17 characters
		fill(amount, "LFV2A21K9G305123", "15", "LSVAU033512345678", "20");
		amount.findViewById(R.id.commit_amount_result).performClick();
		// This refusal needs the server's answer, so the test waits for the toast, which names the
		// refused VIN.
		assertTrue(Idle.until(() -> "车架号有误：LFV2A21K9G305123".equals(LatestToast.text())));
		assertFalse(amount.isFinishing());
	}

	@Test
	public void theCountHasNoLeadingZeroAndStaysWithinOneTo25() {
		ChooseAmountActivity amount = amountScreen();
		EditText count = amount.findViewById(R.id.tvNum);
		amount.findViewById(R.id.sub).performClick();
		assertEquals("1", count.getText().toString());

		// Typing 0 clears the field, so no leading zero remains; while the field is empty, neither
		// button changes it.
		count.setText("0");
		assertEquals("", count.getText().toString());
		amount.findViewById(R.id.sub).performClick();
		assertEquals("", count.getText().toString());
		amount.findViewById(R.id.add).performClick();
		assertEquals("", count.getText().toString());

		// A typed 30 is clamped to 25 with the limit toast, and after idling the VIN list has the
		// same 25 rows.
		count.setText("30");
		assertEquals("25", count.getText().toString());
		assertEquals("最多添加25辆车架号!", LatestToast.text());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, ((ListView) amount.findViewById(R.id.VIN_list)).getAdapter().getCount());
		amount.findViewById(R.id.add).performClick();
		assertEquals("25", count.getText().toString());
	}
}
