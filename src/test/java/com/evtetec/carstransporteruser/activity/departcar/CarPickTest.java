/*
 * Tests how the departure screen gets its car model: from AllBandActivity's hot-brand grid or its
 * letter-grouped brand list, through series and year pages, or from a custom model saved with
 * AddCarTypeActivity and a category from CarTypeActivity. Results travel back one screen at a
 * time: each test hands every finished screen's result intent to its caller with receiveResult,
 * using the request intent that caller started. Custom models are stored as car rows on the stub
 * server under the logged-in uid. startDepart is package-private so CarCountTest can open the
 * departure screen the same way.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.departcar.views.HotSideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend.Row;
import stubserver.StubServer;

/** The model of the car to ship, picked from the brand lists or typed in and saved. */
@RunWith(RobolectricTestRunner.class)
public class CarPickTest {

	private DepartCarActivity depart;
	/**
	 * Kept so that a picker result is delivered to depart against the request that started the
	 * picker.
	 */
	private Intent toPicker;
	/**
	 * The logged-in user's id, checked as the owner of a saved custom model.
	 */
	private String uid;

	@Before
	public void setUp() {
		StubServer.start().reset();
		uid = LoggedIn.user("13800000001").getUid();
		depart = startDepart();
	}

	/** The main screen's commit button, as a logged-in user taps it. */
	static DepartCarActivity startDepart() {
		// Going through the main screen's commit button gives DepartCarActivity the intent the
		// main screen builds, rather than a hand-made one.
		MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
		main.findViewById(R.id.tvCommit).performClick();
		return Robolectric.buildActivity(DepartCarActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.get();
	}

	/** DepartCarActivity's model row starts the picker; returns the started picker. */
	private AllBandActivity picker() {
		depart.findViewById(R.id.depart_car_model_layout).performClick();
		toPicker = shadowOf(depart).getNextStartedActivity();
		return Robolectric.buildActivity(AllBandActivity.class, toPicker).setup().get();
	}

	private static View row(ListView list, int position) {
		// Passing a null convertView builds a fresh row from the adapter, so a row can be read
		// even if the list has not laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		// Idling runs what the item click posted, such as the switch to the next page, before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view also finds views inside fragments attached to the window.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void hotBrandThenSeriesThenYearFillsTheModel() throws Exception {
		AllBandActivity pick = picker();
		GridView hot = pick.findViewById(R.id.category_gridview);
		// The hot brands come from the server, so the test waits until all six are in the grid.
		assertTrue(Idle.until(() -> hot.getAdapter().getCount() == 6));
		int audi = 3;
		assertEquals("奥迪", text(hot.getAdapter().getView(audi, null, hot), R.id.hot_name));
		// A null view is enough because the click handler works from the position alone.
		hot.performItemClick(null, audi, audi);
		shadowOf(Looper.getMainLooper()).idle();

		ListView series = pick.findViewById(R.id.serial_list);
		assertTrue(Idle.until(() -> series.getAdapter() != null));
		assertEquals("奥迪", text(pick, R.id.b_name));
		// grouped by maker: a header on the first series of each
		assertEquals(View.VISIBLE, row(series, 0).findViewById(R.id.catalog).getVisibility());
		assertEquals(View.GONE, row(series, 1).findViewById(R.id.catalog).getVisibility());
		assertEquals("奥迪(进口)", text(row(series, 2), R.id.catalog));
		assertEquals("奥迪A4L", text(row(series, 0), R.id.serial_name));
		tap(series, 0);

		// three models of two years: one row per year
		ListView years = pick.findViewById(R.id.serial_list);
		assertTrue(Idle.until(() -> years.getAdapter() != null && years.getAdapter().getCount() > 0));
		// Three models spanning two model years collapse to one row per year, so the list has 2
		// rows.
		assertEquals(2, years.getAdapter().getCount());
		assertEquals("2016", years.getAdapter().getItem(0));
		tap(years, 1);

		// Tapping a year finishes the picker at once; its result is then passed to depart.
		assertTrue(pick.isFinishing());
		shadowOf(depart).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		// The model text joins year, brand, series and body type, separated by spaces as shown.
		assertEquals("2015款 奥迪 奥迪A4L   轿车", text(depart, R.id.car_model));
	}

	private static void touch(View bar, String letter) {
		// The bar is split into 27 equal slots, the hot mark followed by A to Z, and the touch
		// lands in the middle of a slot: for D, index 4, y is height × 4.5 / 27.
		float y = bar.getHeight() * ("热ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make one tap on the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void brandsAreGroupedByLetterAndTheLetterBarJumps() throws Exception {
		AllBandActivity pick = picker();
		ListView brands = pick.findViewById(R.id.brand_list);
		assertTrue(Idle.until(() -> brands.getAdapter() != null));
		String[] headers = new String[6];
		for (int i = 0; i < 6; i++) {
			TextView letter = row(brands, i).findViewById(R.id.catalog);
			// A row whose header is hidden belongs to the letter above it and records an empty
			// string.
			headers[i] = letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "";
		}
		// Rows 2 and 3 fall under B, so their headers are hidden, and no brand starts with C.
		assertEquals("A,B,,,D,F", String.join(",", headers));

		HotSideBar bar = pick.findViewById(R.id.sidrbar);
		touch(bar, "D");
		assertEquals(4, brands.getSelectedItemPosition());
		touch(bar, "C");
		// A letter with no brands leaves the selection where the previous touch put it.
		assertEquals("no brand under C: the list stays", 4, brands.getSelectedItemPosition());
		touch(bar, "热");
		assertEquals(0, brands.getSelectedItemPosition());

		tap(brands, 4);
		assertTrue(Idle.until(() -> pick.findViewById(R.id.serial_list) != null));
		assertEquals("大众", text(pick, R.id.b_name));
		// While the series page is open, back hides its container instead of finishing the picker.
		pick.onBackPressed();
		assertEquals("back closes the series page first", View.INVISIBLE,
				pick.findViewById(R.id.fragment_container).getVisibility());
		assertFalse(pick.isFinishing());
	}

	@Test
	public void historyShowsOnlyItsPlaceholder() {
		AllBandActivity pick = picker();
		// the "history" line above the hot brands (android:onClick="onHistory")
		((ViewGroup) pick.findViewById(R.id.hot_brand).getParent()).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = pick.findViewById(R.id.history_list);
		// With no search history, the list holds only its placeholder row.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("暂时没有搜索记录", history.getAdapter().getItem(0));
		tap(history, 0);
		// Tapping the placeholder leaves the fragment container shown and the picker open.
		assertEquals(View.VISIBLE, pick.findViewById(R.id.fragment_container).getVisibility());
		assertFalse(pick.isFinishing());
	}

	/** The picker's "add brand" action opens the custom model screen. */
	private AddCarTypeActivity addScreen(AllBandActivity pick) {
		// The same action id serves as the picker's add button here and as the add screen's save
		// button further down.
		pick.findViewById(R.id.action_go_wrapper).performClick();
		return Robolectric.buildActivity(AddCarTypeActivity.class, shadowOf(pick).getNextStartedActivity()).setup()
				.get();
	}

	@Test
	public void customModelWithItsCategoryIsSavedAndFillsTheModel() throws Exception {
		AllBandActivity pick = picker();
		AddCarTypeActivity add = addScreen(pick);
		// The empty layout shows once the saved-car list has loaded with no rows.
		assertTrue(Idle.until(() -> add.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
		((EditText) add.findViewById(R.id.brand_model)).setText("五菱宏光S");

		add.findViewById(R.id.cartype_layout).performClick();
		Intent toType = shadowOf(add).getNextStartedActivity();
		CarTypeActivity type = Robolectric.buildActivity(CarTypeActivity.class, toType).setup().get();
		ListView types = type.findViewById(R.id.xListView);
		assertTrue(Idle.until(() -> types.getAdapter() != null));
		// The category list has header views, so adapter positions are offset by their count;
		// header + 1 is the second category.
		int header = types.getHeaderViewsCount();
		View suv = types.getAdapter().getView(header + 1, null, types);
		assertEquals("SUV", text(suv, R.id.car_type_lable));
		assertEquals("如：途观、汉兰达、奥迪Q5", text(suv, R.id.car_type_txt));
		// The click sets the category screen's result at once, so its result intent can be read
		// without waiting.
		types.performItemClick(null, header + 4, header + 4);
		shadowOf(add).receiveResult(toType, Activity.RESULT_OK, shadowOf(type).getResultIntent());
		assertEquals("微面", text(add, R.id.car_type));

		add.findViewById(R.id.action_go_wrapper).performClick();
		assertTrue(Idle.until(add::isFinishing));
		// The saved row is looked up by the typed name; its model holds the category and its uid
		// the owner.
		Row car = StubServer.start().find("car", "car", "五菱宏光S");
		assertEquals("微面", car.s("model"));
		assertEquals(uid, car.s("uid"));

		// The add screen was started for result, so its request is read from
		// getNextStartedActivityForResult.
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(add).getResultIntent());
		assertTrue(pick.isFinishing());
		shadowOf(depart).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		// Custom models are shown as name and category separated by two spaces, with no year or
		// series.
		assertEquals("五菱宏光S  微面", text(depart, R.id.car_model));
	}

	/** Saves a car through the custom model screen, its category as CarTypeActivity hands it back. */
	private void saveCar(String brandModel, String category) throws Exception {
		// Built without an intent, since saving only needs the name field and a category.
		AddCarTypeActivity add = Robolectric.buildActivity(AddCarTypeActivity.class).setup().get();
		((EditText) add.findViewById(R.id.brand_model)).setText(brandModel);
		add.findViewById(R.id.cartype_layout).performClick();
		// Skips CarTypeActivity by handing back the typeTitle extra directly, in place of that
		// screen's result.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("typeTitle", category));
		add.findViewById(R.id.action_go_wrapper).performClick();
		assertTrue(Idle.until(add::isFinishing));
	}

	@Test
	public void savedCarsAreListedDeletedPickedAndCleared() throws Exception {
		saveCar("宝马X5", "SUV");
		saveCar("速腾", "轿车");
		saveCar("别克GL8", "MPV");
		AllBandActivity pick = picker();
		AddCarTypeActivity add = addScreen(pick);
		ListView saved = add.findViewById(R.id.addcar_history_list);
		// The saved list loads from the server; the test waits for all three rows.
		assertTrue(Idle.until(() -> saved.getChildCount() == 3));
		// The most recently saved car is row 0; in these rows the cartype view holds the name and
		// the carname view the category.
		assertEquals("别克GL8", text(saved.getChildAt(0), R.id.cartype));
		assertEquals("MPV", text(saved.getChildAt(0), R.id.carname));

		saved.getChildAt(0).findViewById(R.id.example_row_b_action_1).performClick();
		assertTrue(Idle.until(() -> "删除成功!".equals(LatestToast.text())));
		// Deleting one row removes it on the server as well as from the list.
		assertEquals(2, StubServer.start().rows("car").size());
		assertTrue(Idle.until(() -> saved.getAdapter().getCount() == 2));

		// After the deletion the rows are the second and first saved cars, so row 1 is the first
		// one; tapping its front view picks it and finishes the add screen straight away.
		saved.getChildAt(1).findViewById(R.id.front).performClick();
		assertTrue(add.isFinishing());
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(add).getResultIntent());
		shadowOf(depart).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("宝马X5  SUV", text(depart, R.id.car_model));

		AddCarTypeActivity again = Robolectric.buildActivity(AddCarTypeActivity.class).setup().get();
		// A fresh add screen lists the two cars left on the server.
		assertTrue(Idle.until(() -> ((ListView) again.findViewById(R.id.addcar_history_list)).getChildCount() == 2));
		// cardelete clears every saved car, after which the server has no car rows and the empty
		// layout shows.
		again.findViewById(R.id.cardelete).performClick();
		assertTrue(Idle.until(() -> "清空成功!".equals(LatestToast.text())));
		assertTrue(StubServer.start().rows("car").isEmpty());
		assertEquals(View.VISIBLE, again.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void customModelNeedsAShortNameAndACategory() {
		AddCarTypeActivity add = addScreen(picker());
		EditText name = add.findViewById(R.id.brand_model);
		add.findViewById(R.id.action_go_wrapper).performClick();
		assertEquals("厂牌型号不能为空!", LatestToast.text());

		// This string is 21 characters; the field keeps the first 20 and shows the limit toast as
		// the text is set.
		name.setText("一二三四五六七八九十一二三四五六七八九十多");
		assertEquals("厂牌型号不能超过20个字!", LatestToast.text());
		assertEquals(20, name.getText().length());
		// Once the name is valid, the missing category is the next check, and nothing is saved.
		add.findViewById(R.id.action_go_wrapper).performClick();
		assertEquals("车辆类型不能为空!", LatestToast.text());
		assertFalse(add.isFinishing());
		assertTrue(StubServer.start().rows("car").isEmpty());
	}
}
