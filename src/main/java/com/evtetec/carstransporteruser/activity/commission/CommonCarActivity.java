/*
 * Lists the user's saved contact entries (company, address, name and mobile) in a swipe list so
 * one can be picked and handed back to the caller as the activity result. getAllData fetches the
 * entries by uid and type, and fillViewData then rebuilds the adapter and a position-to-checked
 * map with the row at selectPos pre-checked. onResume repeats the fetch, so entries added in
 * AddCarActivity or edited in EditCarActivity show up on return. A row's delete button dismisses
 * the row and posts a message whose handler sends the server delete; onDismiss removes dismissed
 * rows locally and shifts the selection map. The add_car button returns the checked entry, or the
 * one at selectPos, through setResult and finishes.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.entity.AddCarInfo;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.BaseSwipeListViewListener;
import com.evtetec.carstransporteruser.views.SwipeListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCarActivity extends AbsActivity implements View.OnClickListener {

	public static final String TAG = "CommonCarActivity";
	private Context context;
	private SwipeListView swipeListView;
	private String contactsId = "";
	/**
	 * Message code that makes the handler run UserDeleteAction with the current contactsId.
	 */
	private final int CAR_DELETE_FLAG = 0;
	private CarAdapter carAdapter;
	/**
	 * Row position to checked state, rebuilt by fillViewData and shifted down by onDismiss. After
	 * a check tap, at most one value is true.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private Button add_car;
	public static final int RESULT_CODE = 1;
	/**
	 * Screen width in pixels, read in onCreate and used by reload to place the swipe offset.
	 */
	public static int deviceWidth;
    private String type = "";
	/**
	 * Holds at most one entry, the one the user checked by tapping. It is cleared on each refill,
	 * and while empty, returnCar falls back to selectPos.
	 */
	private List<AddCarInfo> beSelectedData = new ArrayList<AddCarInfo>();
	private LinearLayout empty_layout;
	private boolean flag = false;
    private ArrayList<AddCarInfo> addCarInfos;
	/**
	 * Row to pre-check on the next fill and to return when nothing is checked. It is set when a
	 * row's edit area is tapped and lowered in onDismiss when an earlier row is removed.
	 */
	private int selectPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_detail_usedcarinfo);
		context = this;
		type = getIntent().getStringExtra("type");
		type = "receiver";
		swipeListView = (SwipeListView) findViewById(R.id.car_swipe_list);
		add_car = (Button) findViewById(R.id.add_car);
		add_car.setOnClickListener(this);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

		getAllData(selectPos);

		// Must be set before reload, which derives the left offset from it.
		deviceWidth = getDeviceWidth();

		swipeListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
		reload();
	}

	private void getAllData(final int pos) {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);

		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(context));
		// Sends the type field, which onCreate sets to "receiver".
		p.put("type", type);
		client.post("https://app.cartransport.example/contacts/querycontactsbyuid", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AddCarInfo>>() {
								}.getType();
								ArrayList<AddCarInfo> addUserList = new Gson()
										.fromJson(json.getString("res"), type);

								// An empty result hides both the list and the add button and shows
								// the empty layout; fillViewData is not called in that case.
								if (addUserList.size() == 0) {
									swipeListView.setVisibility(View.GONE);
									add_car.setVisibility(View.GONE);
									empty_layout.setVisibility(View.VISIBLE);
								} else {
									swipeListView.setVisibility(View.VISIBLE);
									add_car.setVisibility(View.VISIBLE);
									empty_layout.setVisibility(View.GONE);
									fillViewData(addUserList,pos);

								}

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

	private int getDeviceWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		return dm.widthPixels;
	}

	private void reload() {
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		// Example: on a 1080-pixel-wide screen the offset is 930.
		swipeListView.setOffsetLeft(deviceWidth - 150);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);
	}

	private void fillViewData(ArrayList<AddCarInfo> data, int pos) {

		addCarInfos = data;
		
		// Null or empty data returns before the selection map or the adapter is touched.
		if (addCarInfos == null || addCarInfos.size() == 0) {
			return;
		}
		if (isSelected != null) {
			

			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();

		// Example: three entries with pos 1 give {0:false, 1:true, 2:false}. A pos outside the
		// range leaves every entry false.
		for (int i = 0; i < addCarInfos.size(); i++) {
			if (i == pos) {
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}

		}
		
		// Clearing this means that, after a reload, only selectPos decides what returnCar sends
		// until the user taps a check again.
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}

	
		if (data != null && data.size() > 0) {
			carAdapter = new CarAdapter(context, addCarInfos, swipeListView,
					flag);
			swipeListView.setAdapter(carAdapter);
			swipeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
		   carAdapter.notifyDataSetChanged();
			
		}

	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive highest first, so removing one never shifts a position still to be
			// processed. Example: removing 1 of three rows copies key 2 into key 1, drops key 2,
			// and lowers selectPos from 2 to 1.
			for (int position : reverseSortedPositions) {
				
				AddCarInfo removed = addCarInfos.remove(position);
				// If the removed entry was the checked one, the check is dropped so returnCar
				// falls back to selectPos.
				if (beSelectedData.contains(removed)) {
					beSelectedData.clear();
				}
				for (int i = position; i < addCarInfos.size(); i++) {
					isSelected.put(i, isSelected.get(i + 1));
				}
				isSelected.remove(addCarInfos.size());
				if (selectPos > position) {
					selectPos--;
				}
			}
			if (addCarInfos.size() == 0) {
				
				// When the last row is gone, the list is refetched with the first row preselected;
				// an empty server result then shows the empty layout.
				getAllData(0);
				
			} else {
				carAdapter.notifyDataSetChanged();
			}

		}

	}

	class CarAdapter extends BaseAdapter {

		private Context mContext;
		ArrayList<AddCarInfo> items = new ArrayList<AddCarInfo>();
		SwipeListView mSwipeListView;
        boolean flag;

		public CarAdapter(Context context, ArrayList<AddCarInfo> data,
				SwipeListView swipeListView, boolean flag) {
			mContext = context;
			items = data;
			mSwipeListView = swipeListView;
            this.flag = flag;

		}

		@Override
		public int getCount() {

			// Both branches yield items.size().
			return items.size() != 0 ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_commission_detail_usedcar_listitem,
						null);
				holder.usedcar_check_layout = (LinearLayout) convertView
						.findViewById(R.id.usedcar_check_layout);
				holder.right_layout = (RelativeLayout) convertView
						.findViewById(R.id.right_layout);
				holder.usedcar_check = (ImageView) convertView
						.findViewById(R.id.usedcar_check);
				holder.usedcar_company = (TextView) convertView
						.findViewById(R.id.usedcar_company);
				holder.usedcar_address = (TextView) convertView
						.findViewById(R.id.usedcar_address);
				holder.usedcar_linked = (TextView) convertView
						.findViewById(R.id.usedcar_linked);
				holder.usedcar_edit = (ImageView) convertView
						.findViewById(R.id.usedcar_edit);
				holder.deleteBtn = (Button) convertView
						.findViewById(R.id.example_row_b_action_1);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.usedcar_company.setText(items.get(index).getCompany());
			holder.usedcar_address.setText(items.get(index)
					.getContactsAddress());
			holder.usedcar_linked.setText(items.get(index).getContactsName()
					+ " " + items.get(index).getContactsMobile());
			
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Stored in the activity field before the message is posted, because the
					// handler reads the field rather than the message.
					contactsId = items.get(index).getContactsId();
					mSwipeListView.closeAnimate(index);
					mSwipeListView.dismiss(index);

					handler.sendEmptyMessage(CAR_DELETE_FLAG);
				}
			});
			holder.right_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                   // Remembered so the onResume refetch after editing pre-checks this row, and so
                   // returnCar falls back to it.
                   selectPos = index;
					Intent toEdit = new Intent(mContext, EditCarActivity.class);
					toEdit.putExtra("contactsId", items.get(index)
							.getContactsId());
					toEdit.putExtra("company", items.get(index).getCompany());
					toEdit.putExtra("contactsName", items.get(index)
							.getContactsName());
					toEdit.putExtra("contactsMobile", items.get(index)
							.getContactsMobile());
					toEdit.putExtra("contactsAddress", items.get(index)
							.getContactsAddress());
					startActivity(toEdit);
				}
			});
			final ViewHolder finalHolder = holder;
			holder.usedcar_check_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean isChecked;

					// Toggle: tapping an unchecked row checks only that row, and tapping the
					// checked row leaves every row unchecked.
					if (!isSelected.get(index)) {
						isChecked = true;
					} else {
						isChecked = false;

					}
					// Every row is cleared first, which keeps the choice single.
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					
					}
					isSelected.put(index, isChecked);

					beSelectedData.clear();

					if (isChecked) {
						beSelectedData.add(addCarInfos.get(index));
					}

					// Updates this row's icon at once; notifyDataSetChanged below then redraws
					// every row from the map.
					if (getIsSelected().get(index)) {
						finalHolder.usedcar_check.setImageResource(R.drawable.com_ic_commission_select);
					} else {
						finalHolder.usedcar_check.setImageResource(R.drawable.com_ic_commison_normal);
					}

					notifyDataSetChanged();

				}
			});

			// The icon is set from the map on every bind, because a recycled convertView may still
			// carry another row's icon.
			if (getIsSelected().get(index)) {
				holder.usedcar_check
						.setImageResource(R.drawable.com_ic_commission_select);
			} else {
				holder.usedcar_check
						.setImageResource(R.drawable.com_ic_commison_normal);
			}

			return convertView;
		}

		class ViewHolder {
			Button deleteBtn;
			LinearLayout usedcar_check_layout;
			RelativeLayout right_layout;
			ImageView usedcar_check;
			TextView usedcar_company;
			TextView usedcar_address;
			TextView usedcar_linked;

			ImageView usedcar_edit;


		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_car:
			returnCar();
			break;
		}
	}

	/**
	 * Runs delete requests on the thread that created the activity, in the order the delete
	 * buttons posted them.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CAR_DELETE_FLAG:
				UserDeleteAction();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the server delete for contactsId. Only an "ok" of "true" produces a toast; failures
	 * and parse errors change nothing on screen, and the row has already been removed locally.
	 */
	private void UserDeleteAction() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);

		RequestParams p = new RequestParams();
		p.put("contactsId", contactsId);

		client.post("https://app.cartransport.example/contacts/deletecontacts", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						JSONObject jO;
						try {
							jO = new JSONObject(content);
							if ("true".equals(jO.getString("ok"))) {
								ToastUtils.showToast(context, "删除成功!");
								
								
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

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);

		super.initTitleBar(titleBar);

		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setTitleName("常用接车信息");
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));

		// The right action labelled "添加" leads to onGoAction, which opens AddCarActivity with the
		// same type.
		titleBar.setRightActionVisibility(View.VISIBLE);
		titleBar.setRightActionEnable(true);
		titleBar.setRightActionText("添加");
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
		Intent toAddCar = new Intent(context, AddCarActivity.class);
		toAddCar.putExtra("type", type);
		startActivity(toAddCar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to this screen, keeping selectPos as the row to pre-check.
		getAllData(selectPos);
	}

	private void returnCar() {

		// With no checked entry, the entry at selectPos is returned; for example, untouched
		// selectPos 0 returns the first entry. If the list is not loaded or selectPos is past its
		// end, the method returns without setting a result.
		if (beSelectedData.size() == 0) {
			if (addCarInfos == null || selectPos >= addCarInfos.size()) {
				return;
			}
			Intent data = new Intent();
			data.putExtra("contactsId", addCarInfos.get(selectPos).getContactsId());
			data.putExtra("company", addCarInfos.get(selectPos).getCompany());
			data.putExtra("contactsName", addCarInfos.get(selectPos).getContactsName());
			data.putExtra("contactsAddress", addCarInfos.get(selectPos).getContactsAddress());
			data.putExtra("contactsMobile", addCarInfos.get(selectPos).getContactsMobile());
			setResult(RESULT_CODE, data);
			finish();

		} else {
			// The entry the user checked takes priority over selectPos.
			Intent data = new Intent();
			data.putExtra("contactsId", beSelectedData.get(0).getContactsId());
			data.putExtra("company", beSelectedData.get(0).getCompany());
			data.putExtra("contactsName", beSelectedData.get(0)
					.getContactsName());
			data.putExtra("contactsAddress", beSelectedData.get(0)
					.getContactsAddress());
			data.putExtra("contactsMobile", beSelectedData.get(0)
					.getContactsMobile());
			setResult(RESULT_CODE, data);
			finish();

		}
	}
}
