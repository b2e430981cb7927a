/*
 * Lists the entries saved by HistorySP and reports the one the user taps. Each row shows only the
 * text before the first ':' of its entry. A tap passes the full stored entry, not the shortened
 * text, to the HistoryItemClick listener, and is ignored when no listener is set.
 */
package com.evtetec.carstransporteruser.activity.departcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.android.util.HistorySP;

public class HistoryFragment extends SubFragment {

	private ListView history_list;
	private String[] historyArrays;
	private ArrayAdapter<String> arr_adapter;

	public static interface HistoryItemClick {
		public void onHistoryItemClick(String history);
	}

	private HistoryItemClick mHistoryItemClick;

	public HistoryItemClick getmHistoryItemClick() {
		return mHistoryItemClick;
	}

	public void setmHistoryItemClick(HistoryItemClick mHistoryItemClick) {
		this.mHistoryItemClick = mHistoryItemClick;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history, container, false);
		history_list = (ListView) view.findViewById(R.id.history_list);
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mHistoryItemClick != null) {
					// historyArrays now holds only the shortened text, so the full entries are
					// read again; this relies on HistorySP still returning the same entries in the
					// same order as when the list was built.
					String[] tmp = HistorySP.getHistory(getActivity());
					mHistoryItemClick.onHistoryItemClick(tmp[position]);
				}
			}
		});
		view.setOnTouchListener(this);
		historyArrays = HistorySP.getHistory(getActivity());
		// only the part before ':' is displayed
		for (int i = 0; i < historyArrays.length; i++) {
			String[] tmp = historyArrays[i].split(":");
			historyArrays[i] = tmp[0];
		}
		arr_adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_history, R.id.history_content, historyArrays);
		history_list.setAdapter(arr_adapter);
		return view;
	}
}
