/*
 * Shows the saved history entries from HistorySP in a list, displaying only the text before the
 * first ':' of each. When a row is tapped, the registered HistoryItemClick receives the full
 * stored entry at that position. If no listener is set, taps do nothing.
 */
package com.evtetec.carstransporteruser.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.android.util.HistorySP;

/**
 * 历史记录
 * 
 */
public class HistoryFragment extends SubFragment {

	private ListView history_list;
	private ArrayAdapter<String> arr_adapter;
	private String[] historyArrays;

	private HistoryItemClick mHistoryItemClick;


	public HistoryItemClick getmHistoryItemClick() {
		return mHistoryItemClick;
	}

	public void setmHistoryItemClick(HistoryItemClick mHistoryItemClick) {
		this.mHistoryItemClick = mHistoryItemClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history, container, false);
		history_list = (ListView) view.findViewById(R.id.history_list);
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mHistoryItemClick != null) {
					// Re-reads the stored entries so the callback gets the untrimmed entry rather
					// than the display text, using the same position.
					String[] tmp = HistorySP.getHistory(getActivity());
					mHistoryItemClick.onHistoryItemClick(tmp[position]);
				}
			}
		});
		view.setOnTouchListener(this);
		historyArrays = HistorySP.getHistory(getActivity());
		// show only the part before ':' of each entry
		for (int i = 0; i < historyArrays.length; i++) {
			// Example: "abc:1" is shown as "abc", and an entry without ':' is shown unchanged.
			String[] tmp = historyArrays[i].split(":");
			historyArrays[i] = tmp[0];
		}
		arr_adapter = new ArrayAdapter<>(getActivity(),
				R.layout.item_history, R.id.history_content,
				historyArrays);
		history_list.setAdapter(arr_adapter);
		return view;
	}

	public interface HistoryItemClick {
		void onHistoryItemClick(String historyItem);
	}
}
