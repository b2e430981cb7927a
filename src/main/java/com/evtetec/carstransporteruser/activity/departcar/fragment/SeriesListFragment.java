/*
 * Shows the car series of one brand, grouped under version headers, and reports the series the
 * user picks. onCreateView reads the "brand" argument, shows the brand's name and logo, and asks
 * the server for its series by bid. A successful reply becomes a new SeriesListAdapter over the
 * parsed SeriesEntity list. A row click passes the brand and the clicked SeriesEntity to the
 * SerItemClick listener, which has to be set before any row is tapped.
 */
package com.evtetec.carstransporteruser.activity.departcar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.activity.departcar.entity.Country;
import com.evtetec.carstransporteruser.activity.departcar.entity.SeriesEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesListFragment extends SubFragment {

	private Brand brand;
	private ListView serialListView;
	private Context context;
	private TextView b_name;
	private SmartImageView b_logo;
	private SeriesListAdapter adapter;

	ArrayList<Country> countryList = new ArrayList<Country>();
	ArrayList<SeriesEntity> list = new ArrayList<SeriesEntity>();

	public static interface SerItemClick {
		public void onSerItemClick(Brand brand, SeriesEntity ser);
	}

	private SerItemClick mSerItemClick;

	public SerItemClick getmSerItemClick() {
		return mSerItemClick;
	}

	public void setmSerItemClick(SerItemClick mSerItemClick) {
		this.mSerItemClick = mSerItemClick;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_series, container, false);
		b_name = (TextView) view.findViewById(R.id.b_name);
		b_logo = (SmartImageView) view.findViewById(R.id.b_logo);
		// SubFragment's onStart slide reads view and screenWidth, so both are set before the view
		// is returned.
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		serialListView = (ListView) view.findViewById(R.id.serial_list);
		setListener();
		brand = (Brand) getArguments().getSerializable("brand");
		b_name.setText(brand.getCnname());
		b_logo.setImageUrl(brand.getLogo());
		// The bid form field selects the brand; the reply is read as JSON with an "ok" string and
		// a "res" array of SeriesEntity objects.
		getSerial(brand.getBid());
		return view;
	}

	private void getSerial(final String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("bid", id);
		client.post("http://app.carstransport.example/auto/carserieslist", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Only a reply whose "ok" is the string "true" changes the list; other
							// replies, JSON errors and failures leave the current rows as they
							// were.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<SeriesEntity>>() {
								}.getType();
								ArrayList<SeriesEntity> list = new Gson()
										.fromJson(json.getString("res"), type);
								// Each accepted reply replaces the adapter, so the list shows
								// exactly the series from the newest reply.
								adapter = new SeriesListAdapter(getActivity(),
										list);
								serialListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	private void setListener() {
		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns the SeriesEntity at the clicked row, and that object is passed
				// on unchanged.
				SeriesEntity mSerial = (SeriesEntity) adapter.getItem(position);
				mSerItemClick.onSerItemClick(brand, mSerial);
			}
		});
	}

	/**
	 * Rows are sorted into sections by the first character of autoVersion; the SectionIndexer
	 * methods here only serve getView's header logic.
	 */
	class SeriesListAdapter extends BaseAdapter implements SectionIndexer {

		private Context mContext;
		private List<SeriesEntity> list = null;

		public SeriesListAdapter(Context mContext, ArrayList<SeriesEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public void updateListView(List<SeriesEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final SeriesEntity mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				// A new row inflates s_item_add and keeps its ViewHolder as the tag; a reused row
				// takes the holder back from the tag.
				view = LayoutInflater.from(mContext).inflate(
						R.layout.s_item_add, null);
				viewHolder.serial_name = (TextView) view
						.findViewById(R.id.serial_name);
				viewHolder.tvLetter = (TextView) view
						.findViewById(R.id.catalog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// show the version header only on the first item of its section
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getAutoVersion());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.serial_name.setText(mContent.getCnname());

			return view;

		}

		final class ViewHolder {
			TextView tvLetter;
			TextView serial_name;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the character code of the version's first character, taken as is.
			return list.get(position).getAutoVersion().charAt(0);
		}

		/**
		 * Scans the rows in order and returns the first one whose upper-cased first character
		 * equals section. A version starting with a lower-case letter therefore finds no match,
		 * and its row shows no header.
		 */
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getAutoVersion();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			// -1 never equals a row position, so getView hides the header when no row matches.
			return -1;
		}

		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
}
