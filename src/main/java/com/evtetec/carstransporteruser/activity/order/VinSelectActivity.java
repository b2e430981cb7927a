/*
 * Shows the vehicles of one order as a checklist and returns the ones the user keeps. onCreate
 * posts the "orderNo" extra to the server; the response refills vinList and signals mHandler,
 * which marks rows as selected, either those whose autono appears in the incoming "vinList" extra
 * or all of them when none came in, builds selectList from copies and attaches the adapter. After
 * that checkClick, the adapter callback also used by the title-bar toggle, adds or removes copies
 * in selectList and keeps selectAll and the toggle label in step. Commit returns selectList under
 * "vinList" with result code 1003.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.VinSelectAdapter;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.VIN;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIN码选择界面
 */
public class VinSelectActivity extends AbsFragmentActivity implements View.OnClickListener ,VinSelectAdapter.OnCheckClick{
	
	private ListView mListView;
	private TextView commit;
	private TextView editText;
	/**
	 * True when every loaded row is in selectList; it decides which way the title-bar toggle acts.
	 */
	private boolean selectAll = false;
	/**
	 * Rows from the server; the same list object is given to the adapter when there is no
	 * preselection, so it is refilled in place.
	 */
	private ArrayList<VIN> vinList = new ArrayList<VIN>();
	/**
	 * Copies of the selected rows, returned on commit and matched by autonoId when a row is
	 * unselected.
	 */
	private ArrayList<VIN> selectList = new ArrayList<VIN>();
	/**
	 * Selection passed in by the caller, used only to preselect rows once the list arrives.
	 */
	private ArrayList<VIN> selectDataList = new ArrayList<VIN>();
	private VinSelectAdapter adapter;
	
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vin_select);
		mListView = (ListView) findViewById(R.id.xListView);
		commit = (TextView) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		
		// Starts in the all-selected state, which is what the handler produces when no
		// preselection is passed in.
		selectAll = true;
		editText.setText("全不选");
		
		if(getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("orderNo"))){
			getVinList(getIntent().getStringExtra("orderNo"));
		}
		
		if(getIntent() != null && getIntent().getStringArrayListExtra("vinList") != null){
			
		}
		// The HTTP response is delivered on the main thread only after onCreate returns, so this
		// is already set when mHandler compares against it.
		selectDataList = (ArrayList<VIN>) getIntent().getSerializableExtra("vinList");
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			Intent intent = new Intent();
			intent.putExtra("vinList", selectList);
			setResult(1003,intent);
			finish();
			break;
		case R.id.action_word:
			// checkClick keeps selectList and the label in step with each changed row
			if(selectAll){
				for(VIN vin : vinList){
					vin.setSelected("false");
					checkClick(vin);
				}
			}else{
				for(VIN vin : vinList){
					if(!vin.getSelected().equals("true")){
						vin.setSelected("true");
						checkClick(vin);
					}
				}
			}
			// the adapter only exists once the list has been loaded
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				if(vinList != null && vinList.size() > 0){
					// Each row is compared with every incoming autono; a mismatch marks it false
					// and a match marks it true and stops the scan, so the last word is true
					// whenever any match exists. For rows A, B, C with incoming B, only B ends up
					// selected and selectList holds one copy of B.
					if(selectDataList != null && selectDataList.size() > 0){
						selectList.clear();
						ArrayList<VIN> temp = new ArrayList<VIN>();
						for(int j=0;j<vinList.size();j++){
							for(int i=0;i<selectDataList.size();i++){
								if(!vinList.get(j).getAutono().equals(selectDataList.get(i).getAutono())){
									vinList.get(j).setSelected("false");
									continue;
								}else{
									VIN vin = new VIN();
									vinList.get(j).setSelected("true");
									vin.setAutonoId(vinList.get(j).getAutonoId());
									vin.setAutono(vinList.get(j).getAutono());
									vin.setAssessment(vinList.get(j).getAssessment());
									vin.setInsuranceId(vinList.get(j).getInsuranceId());
									vin.setInsurancePrice(vinList.get(j).getInsurancePrice());
									selectList.add(vin);
									break;
								}
							}
							temp.add(vinList.get(j));
						}
						// temp holds the same VIN objects as vinList in the same order, so
						// toggling a row in the adapter changes the objects checkClick and the
						// toggle read.
						adapter = new VinSelectAdapter(VinSelectActivity.this, temp);
					}else{
						// With no preselection every row starts selected and copied, consistent
						// with selectAll set true in onCreate.
						for(int i=0;i<vinList.size();i++){
							VIN vin = new VIN();
							vinList.get(i).setSelected("true");
							vin.setAutonoId(vinList.get(i).getAutonoId());
							vin.setAutono(vinList.get(i).getAutono());
							vin.setAssessment(vinList.get(i).getAssessment());
							vin.setInsuranceId(vinList.get(i).getInsuranceId());
							vin.setInsurancePrice(vinList.get(i).getInsurancePrice());
							selectList.add(vin);
						}
						adapter = new VinSelectAdapter(VinSelectActivity.this, vinList);
					}
					
					
					
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 获取订单车辆列表
	 */
	protected void getVinList(String orderNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		client.post("http://app.transport.example/v2_2/autono/orderautonos", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// "ok" is compared as text; on success "res" holds the JSON array Gson turns
					// into VIN objects, otherwise the server's "message" is shown as a toast.
					if ("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ArrayList<VIN>>() {
						}.getType();
						ArrayList<VIN> dataList = new Gson().fromJson(
								json.getString("res"), type);
						// Cleared and refilled rather than replaced, so any adapter already
						// holding vinList sees the new rows.
						vinList.clear();
						vinList.addAll(dataList);
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request shows nothing and leaves the list empty.
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void checkClick(VIN vin) {
		// Selection is read from the string "true"; a selected row gets a fresh copy, an
		// unselected one has every copy with the same autonoId taken out.
		if(vin.getSelected().equals("true")){
			VIN vin1 = new VIN();
			vin1.setAutono(vin.getAutono());
			vin1.setAutonoId(vin.getAutonoId());
			vin1.setAssessment(vin.getAssessment());
			vin1.setInsuranceId(vin.getInsuranceId());
			vin1.setInsurancePrice(vin.getInsurancePrice());
			selectList.add(vin1);
		}else if(selectList.size() > 0){
			for(int i=0;i<selectList.size();i++){
				if(selectList.get(i).getAutonoId().equals(vin.getAutonoId())){
					selectList.remove(i);
				}
			}
		}
		
		// With three rows and three copies selectAll becomes true and the label offers to clear
		// all; one fewer copy flips it back.
		if(vinList.size() == selectList.size()){
			selectAll = true;
			editText.setText("全不选");
		}else{
			selectAll = false;
			editText.setText("全选");
		}
		
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}
	
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		// This is the same action_word view that onClick handles as the select-all toggle.
		editText=(TextView) titleBar.findViewById(R.id.action_word);
		editText.setOnClickListener(this);
		titleBar.setTitleName("选择车辆");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf7f7f7));
		editText.setText("全选");
		titleText = (TextView) titleBar.findViewById(R.id.title_name);
		titleText.setTextColor(getResources().getColor(R.color.black));
		editText.setTextColor(getResources().getColor(R.color.black));
	}

	

}
