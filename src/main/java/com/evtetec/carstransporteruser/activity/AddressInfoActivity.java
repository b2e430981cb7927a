/*
 * Lets the user pick a province and then, where needed, a city, and hands the choice back to the
 * caller as a result intent. The list starts with provinces from GetAddressUtil. Tapping a
 * province either finishes at once or swaps addressList for that province's cities. The same
 * adapter then redraws, and isCityChoose sends the next tap down the city branch. Every exit sets
 * RESULT_OK with "flage", "province" and "city" extras: "1" means a choice was made and carries a
 * "code" from GetAddressUtil.getCode, while "0" means the user went back with empty names.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.List;

public class AddressInfoActivity extends AbsActivity {
	/**
	 * Shared by the click handler and ProvinceAdapter: it holds provinces first and is replaced by
	 * the chosen province's cities.
	 */
	List<String> addressList = null;
	/**
	 * Switches onItemClick from province mode to city mode; it is set only after the city list is
	 * shown.
	 */
	boolean isCityChoose = false;
	String province = null;
	String city = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_get_address_info);
		final GetAddressUtil getAddressUtil = new GetAddressUtil(this);
		addressList = getAddressUtil.getProvinceList();
		ListView listView = (ListView) findViewById(R.id.listview);
		final ProvinceAdapter allModeAdapter = new ProvinceAdapter();
		listView.setAdapter(allModeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isCityChoose) {

					province = addressList.get(position);
					addressList = getAddressUtil.getCityList(addressList.get(position));
					// A one-entry city list ends the pick at the province level. If that entry
					// differs from the province name, its code is returned; otherwise the
					// province's own code is used.
					if (addressList.size() == 1) {

						Intent intent = new Intent();
						intent.putExtra("province", province);
						intent.putExtra("city", "");
						intent.putExtra("flage", "1");
						if (!addressList.get(0).equals(province)) {
							intent.putExtra("code", getAddressUtil.getCode(addressList.get(0)));
						} else {
							intent.putExtra("code", getAddressUtil.getCode(province));
						}
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Callers that pass isOnlyCity=true get the province back without a city
						// step, coded by the province.
						if (getIntent().getBooleanExtra("isOnlyCity", false)) {
							Intent intent = new Intent();
							intent.putExtra("flage", "1");
							intent.putExtra("province", province);
							intent.putExtra("city", "");
							intent.putExtra("code", getAddressUtil.getCode(province));
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// The adapter reads the addressList field directly, so this refresh is
							// enough to show the new city list.
							allModeAdapter.notifyDataSetChanged();
							isCityChoose = true;
						}
					}
				} else {
					// position indexes the city list here, because addressList was replaced in the
					// province step.
					city = addressList.get(position);
					Intent intent = new Intent();
					intent.putExtra("flage", "1");
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("code", getAddressUtil.getCode(city));
					setResult(RESULT_OK, intent);
					finish();

				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Backing out still reports RESULT_OK, so callers tell a cancel apart by "flage" being
		// "0".
		Intent intent = new Intent();
		intent.putExtra("flage", "0");
		intent.putExtra("province", "");
		intent.putExtra("city", "");
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		Intent intent = new Intent();
		intent.putExtra("flage", "0");
		intent.putExtra("province", "");
		intent.putExtra("city", "");
		setResult(RESULT_OK, intent);
		finish();
	};

	class ProvinceAdapter extends BaseAdapter {

		public ProvinceAdapter() {
			super();
		}

		public int getCount() {
			return addressList.size();
		}

		public Object getItem(int position) {
			return addressList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View mainView;
			// The inflated row stores itself as its tag, so a recycled convertView yields the same
			// view to fill.
			if (convertView == null) {
				mainView = getLayoutInflater().inflate(R.layout.item_addressinfo, null);
				convertView = mainView;
				convertView.setTag(mainView);
			} else {
				mainView = (View) convertView.getTag();
			}

			TextView text = (TextView) mainView.findViewById(R.id.item_address_city);
			text.setText(addressList.get(position));
			return convertView;
		}
	}

	@Override
	public void initTitleBar(TitleBar mTitleBar) {
		mTitleBar.setMode(7);
		mTitleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		mTitleBar.setTitleName("选择地点");
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
		super.initTitleBar(mTitleBar);

	}
}
