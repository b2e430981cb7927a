package com.evtetec.carstransporteruser;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows a list shows, each bound by the list's own adapter (a pull list's header and footer left out). */
public final class ListRows {

	public static List<View> of(ListView list) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** The text of a row's view, "" if there are fewer rows. */
	public static String text(ListView list, int row, int id) {
		List<View> rows = of(list);
		return rows.size() <= row ? "" : ((TextView) rows.get(row).findViewById(id)).getText().toString();
	}

	private ListRows() {
	}
}
