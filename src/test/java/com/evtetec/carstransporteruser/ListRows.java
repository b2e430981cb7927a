/*
 * Reads a ListView's rows through its own adapter, unwrapped from any HeaderViewListAdapter, so a
 * pull list's header and footer never count. row waits until a position exists, and text reads one
 * TextView of one row.
 */
package com.evtetec.carstransporteruser;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows a list shows, each bound by the list's own adapter (a pull list's header and footer left out). */
public final class ListRows {

	/**
	 * Each row is built fresh with a null convertView, so these are not the views on screen. A
	 * list with no adapter yet yields an empty list.
	 */
	public static List<View> of(ListView list) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = adapter(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** The row at a position, once the list has that many rows (fails if it doesn't come). */
	public static View row(ListView list, int position) throws InterruptedException {
		assertTrue(Idle.until(() -> adapter(list) != null && adapter(list).getCount() > position));
		return adapter(list).getView(position, null, list);
	}

	/** The text of a row's view, "" if there are fewer rows. */
	public static String text(ListView list, int row, int id) {
		List<View> rows = of(list);
		// The id must name a TextView inside the row; otherwise the cast or getText fails.
		return rows.size() <= row ? "" : ((TextView) rows.get(row).findViewById(id)).getText().toString();
	}

	/** The list's own adapter, unwrapped from the header and footer; null before the list has one. */
	private static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private ListRows() {
	}
}
