/*
 * Robolectric tests for choosing the pickup place and the logistics companies, against a stub
 * server reset before each test. In the first test the place screen opens with a Shanghai location
 * and loads its areas. The city chooser's result is passed back by hand and reloads them for 北京,
 * and typing a search term lists a hit whose click returns city, address and location. In the
 * second test, two saved common companies are loaded by the chooser. Committing with nothing
 * selected is refused, and selecting all returns both. A second chooser opens with them already
 * selected, showing the choice is remembered.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.ServerCall;
import com.evtetec.carstransporteruser.activity.logis.ChooseLogActivity;
import com.evtetec.carstransporteruser.activity.logis.LogisEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The pickup place by city and by search; the chosen companies are remembered. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndCompanyTest {

	/**
	 * The logged-in user's uid, used to post the common companies through ServerCall.
	 */
	private String uid;

	@Before
	public void setUp() {
		StubServer.start().reset();
		uid = LoggedIn.user("13800000001").getUid();
	}

	@Test
	public void thePickupPlaceIsFoundByCityAndBySearch() throws Exception {
		ChooseStartCityActivity from = Robolectric.buildActivity(ChooseStartCityActivity.class,
				new Intent().putExtra("city", "上海市").putExtra("cityAddress", "外滩")
						.putExtra("startCarLat", "31.239892,121.490506")).setup().get();
		ListView areas = from.findViewById(R.id.area_listview);
		// The area list must load for the starting city before the city is changed.
		assertTrue(Idle.until(() -> areas.getChildCount() > 0));

		from.findViewById(R.id.start_car_location).performClick();
		Intent toCity = shadowOf(from).getNextStartedActivity();
		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, toCity).setup().get();
		ListView cities = city.findViewById(R.id.city_list);
		int beijing = DepartCarTest.indexOf(cities, "北京");
		// No view is passed, so the click handler has to work from the position alone.
		cities.performItemClick(null, beijing, beijing);
		// Robolectric does not deliver the result, so the city chooser's result is handed back to
		// the place screen by hand.
		shadowOf(from).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// Both conditions are waited on, because the list may still show the previous city's areas
		// until it reloads.
		assertTrue(Idle.until(() -> areas.getChildCount() > 0 && title(areas).contains("天安门广场")));

		((EditText) from.findViewById(R.id.search_action_content)).setText("王府井");
		ListView found = from.findViewById(R.id.search_listview);
		assertTrue(Idle.until(() -> found.getChildCount() == 1));
		found.performItemClick(found.getChildAt(0), 0, 0);
		Intent picked = shadowOf(from).getResultIntent();
		assertEquals("北京", picked.getStringExtra("city"));
		assertEquals("王府井百货大楼", picked.getStringExtra("address"));
		// The location comes back as one "lat,lng" string, the same form as the startCarLat extra.
		assertEquals("39.913963,116.411", picked.getStringExtra("senderAddressLocation"));
	}

	@Test
	public void chosenCompaniesAreRememberedForTheNextInquiry() throws Exception {
		ServerCall.post("/commonCompany/add", "uid", uid, "companyId", "801");
		ServerCall.post("/commonCompany/add", "uid", uid, "companyId", "802");
		ChooseLogActivity first = Robolectric.buildActivity(ChooseLogActivity.class).setup().get();
		ListView list = first.findViewById(R.id.list_view);
		// Waits for the adapter to be set and more than two rows to be laid out before committing.
		assertTrue(Idle.until(() -> list.getAdapter() != null && list.getChildCount() > 2));
		first.findViewById(R.id.tvCommit).performClick();
		assertEquals("请选择物流公司!", LatestToast.text());
		// Clicking record selects every company, so the second commit succeeds.
		first.findViewById(R.id.record).performClick();
		first.findViewById(R.id.tvCommit).performClick();
		// The chosen companies come back as a serializable list under "data".
		assertEquals(2, ((List<?>) shadowOf(first).getResultIntent().getSerializableExtra("data")).size());

		ChooseLogActivity again = Robolectric.buildActivity(ChooseLogActivity.class).setup().get();
		TextView all = again.findViewById(R.id.record);
		// The select-all toggle already reads 全不选, meaning every company starts selected from the
		// remembered choice.
		assertTrue(Idle.until(() -> "全不选".equals(all.getText().toString())));
		again.findViewById(R.id.tvCommit).performClick();
		List<?> chosen = (List<?>) shadowOf(again).getResultIntent().getSerializableExtra("data");
		assertEquals(2, chosen.size());
		// The list keeps the order in which the companies were added, so 802 is second.
		assertEquals("802", ((LogisEntity) chosen.get(1)).getCompanyId());
	}

	/**
	 * Reads the name of the first laid-out area row.
	 */
	private static String title(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.area_name)).getText().toString();
	}
}
