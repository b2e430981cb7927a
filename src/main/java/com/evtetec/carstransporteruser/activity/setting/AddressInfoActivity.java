/*
 * Lets the user pick a province and then, if needed, a city, and hands the choice back to the
 * caller as an activity result. Both lists come from GetAddressUtil. A tap on a province asks it
 * for that province's cities, and then either swaps the province list for a city list or finishes
 * at once. Each result Intent carries "province", "city" (empty when no city was chosen) and
 * "code", which GetAddressUtil.getCode looks up from the most specific name chosen. Only one of
 * the two lists is visible at a time.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.GetAddressUtil;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoActivity extends AbsActivity {

	private Context mContext;
	/**
	 * Both lists share one spot on screen, and the item listeners toggle which one is GONE and
	 * which is VISIBLE.
	 */
	private ListView province_listview,city_listview;
	List<String> provinceList = null;
	List<String> cityList = new ArrayList<String>();
	ProvinceAdapter provinceAdapter = null;
	CityAdapter cityAdapter = null;
	/**
	 * Holds the province from the last province tap, so the city listener can return it alongside
	 * the city.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_address_info);
		mContext=this;
		province_listview = (ListView) findViewById(R.id.province_listview);
		city_listview = (ListView) findViewById(R.id.city_listview);
		final  GetAddressUtil location = new GetAddressUtil(this) ;
		provinceList = location.getProvinceList() ;
		provinceAdapter = new ProvinceAdapter(mContext, provinceList);
		province_listview.setAdapter(provinceAdapter);
		provinceAdapter.notifyDataSetChanged() ;
		province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				cityList.clear(); 
				province = provinceList.get(position);
				// Replaces cityList with the util's list for this province. The city listener
				// reads cityList later, so it must hold the same list the city adapter shows.
				cityList = location.getCityList(province);
				// More than one entry means there is a real choice, so the cities are shown and a
				// second tap is awaited. With a single entry there is nothing to pick, and the
				// activity returns at once.
				if (cityList.size()>1) {
					province_listview.setVisibility(View.GONE);
					city_listview.setVisibility(View.VISIBLE);
					cityAdapter = new CityAdapter(mContext,cityList);
					city_listview.setAdapter(cityAdapter);
					cityAdapter.notifyDataSetChanged();
				}else{
					Intent intent = new Intent();
					intent.putExtra("province", province);
					intent.putExtra("city", "");
					// When the single entry is a different name from the province, that entry's
					// code is sent. When the list just repeats the province, the province's own
					// code is sent. For example, a list ["X"] for province "Y" returns
					// getCode("X"), while ["Y"] returns getCode("Y").
					if (!cityList.get(0).equals(province)) {
						intent.putExtra("code", location.getCode(cityList.get(0)));
					} else {
						intent.putExtra("code", location.getCode(province));
					}
					AddressInfoActivity.this.setResult(RESULT_OK, intent);
					AddressInfoActivity.this.finish();
				}
			}
		});
		
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				province_listview.setVisibility(View.VISIBLE);
	    		city_listview.setVisibility(View.GONE);
	    		city =cityList.get(position) ;
	    		Intent intent = new Intent();
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				// The code comes from the city name alone, not from the province.
				intent.putExtra("code", location.getCode(city));
				AddressInfoActivity.this.setResult(RESULT_OK, intent);
				AddressInfoActivity.this.finish();
			}
		});
		
		
		
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("修改地址");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
	
	/**
	 * Both adapters use this to cache a row's TextView in the row's tag, so recycled rows skip
	 * findViewById. Both row layouts must therefore contain item_address_city.
	 */
	class ViewHolder{
		TextView textView;
	}

	class ProvinceAdapter extends BaseAdapter
	{

		List<String> provinceData = new ArrayList<String>();
		Context context;
		/**
		 * Keeps the caller's list itself, so the adapter shows whatever that list holds.
		 */
		public ProvinceAdapter(Context context,List<String> provinceList) {
			super();
			this.context = context;
			this.provinceData = provinceList;
		}
		@Override
		public int getCount()
		{
			return provinceData.size();
		}
		@Override
		public Object getItem(int position)
		{
			return provinceData.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder ;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// tagged. Otherwise the holder stored in its tag is reused.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_addressinfo, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.item_address_city);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(provinceData.get(position));
			return convertView;
		}
	}

	class CityAdapter extends BaseAdapter
	{
		List<String> cityData = new ArrayList<String>();
		Context context;
		/**
		 * A new adapter is built on each province tap that yields several cities, holding that
		 * tap's list.
		 */
		public CityAdapter(Context context,List<String> cList) {
			super();
			this.context = context;
			this.cityData = cList;
		}
		
		@Override
		public int getCount()
		{
			return cityData.size();
		}
		@Override
		public Object getItem(int position)
		{
			return cityData.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.item_address_city);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(cityData.get(position));
			return convertView;
		}

	}
	
	
}
