/*
 * Shows the model years of one car series and reports the year the user picks. onCreateView reads
 * the "brand", "entity" and "title" arguments, shows the title with the logo hidden, and asks the
 * server for the series' models through getAutoMode. A successful reply refills addList with
 * years. Message 0 to mHandler then builds a YearsAdapter over addList and binds it to the list. A
 * row click passes brand, series and the year string to the SerItemClick listener, which has to be
 * set before any row is tapped.
 */
package com.evtetec.carstransporteruser.activity.departcar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.entity.AutoMode;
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

public class AutoModeFragment extends SubFragment {

	private Brand brand;
	private SeriesEntity entity;
	private String title;
	private ListView serialListView;
	private Context context;
	private TextView b_name;
	private SmartImageView b_logo;
	private YearsAdapter adapter;

	ArrayList<Country> countryList = new ArrayList<Country>();
	/**
	 * Years from the last accepted reply; each YearsAdapter holds this same list object, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	ArrayList<String> addList = new ArrayList<String>();
	ArrayList<AutoMode> list = new ArrayList<AutoMode>();

	public static interface SerItemClick {
		public void onSerItemClick(Brand brand, SeriesEntity ser,
				String autoMode);
	}

	private SerItemClick mSerItemClick;

	public SerItemClick getmSerItemClick() {
		return mSerItemClick;
	}

	public void setmSerItemClick(SerItemClick mSerItemClick) {
		this.mSerItemClick = mSerItemClick;
	}

	/**
	 * Message 0 is sent after addList is refilled; each one builds a fresh YearsAdapter over
	 * addList and binds it, which also covers the first reply, when adapter is still null.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter = new YearsAdapter(getActivity(), addList);
				serialListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_series, container, false);
		b_name = (TextView) view.findViewById(R.id.b_name);
		b_logo = (SmartImageView) view.findViewById(R.id.b_logo);
		// SubFragment's onStart slide reads view and screenWidth, so both are set here before the
		// view is returned; screenWidth is the container's width at this moment.
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		serialListView = (ListView) view.findViewById(R.id.serial_list);
		setListener();
		brand = (Brand) getArguments().getSerializable("brand");
		entity = (SeriesEntity) getArguments().getSerializable("entity");
		title = getArguments().getString("title");
		b_name.setText(title);
		b_logo.setVisibility(View.GONE);
		// The "entity" argument must be present; its sid picks which series' models the server
		// returns.
		getAutoMode(entity.getSid());
		return view;
	}

	/**
	 * Only a reply whose "ok" is the string "true" is used; years from "res" replace what
	 * addList held before. JSON errors and failures leave the list as it was.
	 */
	private void getAutoMode(final String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams params = new RequestParams();
		// The sid form field is the only request parameter; the reply is read as JSON with an "ok"
		// string and a "res" array of AutoMode objects.
		params.put("sid", id);
		client.post("http://app.carstransport.example/auto/automodellist", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AutoMode>>() {
								}.getType();
								ArrayList<AutoMode> list = new Gson().fromJson(
										json.getString("res"), type);
								addList.clear();
								// collect each distinct consecutive year once
								if (list.size() > 0) {
									String first = list.get(0).getYear();
									addList.add(first);
									// For reply years 2015, 2015, 2016, 2015 the result is 2015,
									// 2016, 2015: a year is added only when it differs from the
									// row before it, so equal years that are not adjacent appear
									// again.
									for (int i = 0; i < list.size(); i++) {
										if (!first.equals(list.get(i).getYear())) {
											first = list.get(i).getYear();
											addList.add(first);
										}
									}
								}
								mHandler.sendEmptyMessage(0);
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
				// adapter is assigned in mHandler; getItem returns the year string shown at the
				// clicked row.
				String mMode = (String) adapter.getItem(position);
				mSerItemClick.onSerItemClick(brand, entity, mMode);
			}
		});
	}

	/**
	 * One year per row; the adapter keeps the list reference it is given, so later changes to that
	 * list show after notifyDataSetChanged.
	 */
	class YearsAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> list = null;

		public YearsAdapter(Context mContext, ArrayList<String> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public void updateListView(List<String> list) {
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

		/**
		 * Rows are recycled: a new row inflates y_item_add and stores its ViewHolder as the tag, a
		 * reused row takes the holder back from the tag, and either way only serial_name gets the
		 * year text.
		 */
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final String mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.y_item_add, null);
				viewHolder.serial_name = (TextView) view
						.findViewById(R.id.serial_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.serial_name.setText(mContent);

			return view;

		}

		final class ViewHolder {
			TextView tvLetter;
			TextView serial_name;
		}
	}
}
