/*
 * Follows one favourite company through the logistics screen. The list starts empty, and the
 * search screen finds companies by keyword. A tapped result is saved as a favourite and appears in
 * the list once the search result is handed back, and a row action deletes it again. Each step is
 * checked both on screen and in the stub server's favourite rows.
 */
package com.evtetec.carstransporteruser.activity.logis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogisTest {

	@Test
	public void aFavouriteCompanyIsSearchedAddedListedAndDeleted() throws Exception {
		StubServer.start().reset();
		// The logged-in user's uid is what the stored favourite row must carry.
		String uid = LoggedIn.user("13800000002").getUid();
		LogisActivity logis = Robolectric.buildActivity(LogisActivity.class).setup().get();
		View empty = logis.findViewById(R.id.llEmpty);
		assertTrue(Idle.until(() -> empty.getVisibility() == View.VISIBLE));

		logis.findViewById(R.id.add).performClick();
		Intent toSearch = shadowOf(logis).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		((TextView) search.findViewById(R.id.search_action_content)).setText("汽车物流");
		ListView found = search.findViewById(R.id.list_view);
		// Setting the keyword text alone leads to the results, with no button clicked. The adapter
		// must reach exactly four matches, and the match at position 2 is the one stored below.
		assertTrue(Idle.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 4));
		assertEquals("长江汽车物流", ((LogisEntity) found.getAdapter().getItem(2)).getCompanyName());
		shadowOf(found).performItemClick(2);
		assertTrue(Idle.until(search::isFinishing));
		assertEquals("添加成功!", LatestToast.text());
		// Tapping position 2 stores company id 804, so that is the companyId the favourite row for
		// this uid holds.
		assertEquals("804", StubServer.start().find("favourite", "uid", uid).s("companyId"));

		// Robolectric never delivers an activity result on its own, so the search screen's result
		// code and intent are passed back to the logistics screen by hand. The list then shows its
		// single row.
		shadowOf(logis).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		ListView list = logis.findViewById(R.id.mListView);
		assertTrue(Idle.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1));
		View row = list.getChildAt(0);
		assertEquals("长江汽车物流", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.example_row_b_action_1).performClick();
		// The row's delete action empties the list again and shows the success toast. It also
		// leaves no favourite rows at all in the server.
		assertTrue(Idle.until(() -> empty.getVisibility() == View.VISIBLE));
		assertEquals("删除成功!", LatestToast.text());
		assertTrue(StubServer.start().rows("favourite").isEmpty());
	}
}
