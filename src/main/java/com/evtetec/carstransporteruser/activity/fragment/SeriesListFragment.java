/*
 * Shows the car series of one brand. The brand comes in the fragment arguments under "brand". Its
 * name and logo fill the header, and its bid is posted to /auto/serieslist. The parsed
 * SeriesEntity list goes into SeriesListAdapter, which shows a heading row at the first item of
 * each group sharing the first character of autoVersion. Tapping a row hands the brand and the
 * chosen series to the SerItemClick callback. onCreateView also fills the view and screenWidth
 * fields inherited from SubFragment, which that class's start animation reads.
 */
package com.evtetec.carstransporteruser.activity.fragment;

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
import com.evtetec.carstransporteruser.entity.Brand;
import com.evtetec.carstransporteruser.entity.Country;
import com.evtetec.carstransporteruser.entity.SeriesEntity;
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

public class SeriesListFragment extends SubFragment{
	private Context context;
	private ListView serialListView;

	private TextView b_name;
	private SmartImageView b_logo;
	private SeriesListAdapter adapter;
	/**
	 * Must be set before any row is clicked, because the click handler calls it directly.
	 */
	private SerItemClick mSerItemClick;
	private Brand brand;
	ArrayList<Country> countryList=new ArrayList<Country>();
	ArrayList<SeriesEntity> list=new ArrayList<SeriesEntity>();
	
	public SerItemClick getmSerItemClick() {
		return mSerItemClick;
	}

	public void setmSerItemClick(SerItemClick mSerItemClick) {
		this.mSerItemClick = mSerItemClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// view and screenWidth belong to SubFragment, whose onStart animates view from screenWidth
		// to 0. They must be set here, since onCreateView runs before onStart.
		view = inflater.inflate(R.layout.fragment_series, container, false);
		b_name=(TextView)view.findViewById(R.id.b_name);
		b_logo=(SmartImageView)view.findViewById(R.id.b_logo);
		// The container's width is used as the slide distance, so this fragment needs a non-null
		// container.
		screenWidth = container.getWidth();
		// Every touch on the root goes to SubFragment.onTouch, which takes the event and notifies
		// its TouchBackListener if one is set.
		view.setOnTouchListener(this);
		serialListView = (ListView) view.findViewById(R.id.serial_list);
		setListener();
		// Precondition: the arguments hold a Serializable Brand under "brand". Without one, the
		// next line fails.
		brand=(Brand) getArguments().getSerializable("brand");
		b_name.setText(brand.getCnname());
		b_logo.setImageUrl(brand.getLogo());
		getSerial(brand.getBid());
		return view;
	}

	private void getSerial(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		client.post(getString(R.string.base_url) + "/auto/serieslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<SeriesEntity>>() {
								}.getType();
								// This local list, not the field of the same name, is what the
								// adapter receives.
								ArrayList<SeriesEntity> list = new Gson()
										.fromJson(json.getString("res"), type);
								// A new adapter is built for each successful response. On a
								// non-"true" ok, a JSON error or a failed request, no adapter is
								// set, so the list stays empty.
								adapter = new SeriesListAdapter(getActivity(),list);
								serialListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
						}
					}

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
				SeriesEntity mSerial=(SeriesEntity) adapter.getItem(position);
				mSerItemClick.onSerItemClick(brand, mSerial);
			}
		});
	}

	/**
	 * Groups rows by the first character of autoVersion. A heading is shown on the first row whose
	 * character matches, so only one run of rows per character gets a heading unless the data
	 * arrives grouped.
	 */
	class SeriesListAdapter extends BaseAdapter implements SectionIndexer {
		private Context mContext;
		private List<SeriesEntity> list = null;

		public SeriesListAdapter(Context mContext, ArrayList<SeriesEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * 当ListView数据发生变化时,调用此方法来更新ListView
		 * 
		 * @param list
		 */
		public void updateListView(List<SeriesEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			SeriesEntity mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.s_item_add, null);
				viewHolder.serial_name=(TextView)view.findViewById(R.id.serial_name);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为此条目需要显示标题
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				// The heading shows the whole autoVersion of that row, not just its first
				// character.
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
			// The section is the raw character code of the first character: "A6" gives 65. An
			// empty autoVersion throws StringIndexOutOfBoundsException.
			return list.get(position).getAutoVersion().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// A linear scan returns the first row whose upper-cased first character equals the
			// section, or -1 when none does. getView runs it once for every row it draws.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getAutoVersion();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 * 
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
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
	/**
	 * Lets the host react to a choice. It receives the fragment's brand and the clicked series.
	 */
	public interface SerItemClick{
		void onSerItemClick(Brand b,SeriesEntity s);
	}

}
