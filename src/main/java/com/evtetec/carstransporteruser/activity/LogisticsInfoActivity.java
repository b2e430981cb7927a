/*
 * Shows a waybill's carrier, vehicle, driver and tracking log, and lets the user call the driver
 * or open MapActivity. The views are filled first from the "detail" and "list" intent extras. When
 * a "billNo" extra is present, two POST requests fetch the same bill's details and its log list,
 * and the replies overwrite those views. The receiver address is geocoded asynchronously into
 * endLat and endLog, once for the intent's entity and again after the detail reply, so the map
 * link sends whichever result came back last. data is shared by the view code, the click handler
 * and the handler message.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.TransInfoAdapter;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.BillDetailEntity;
import com.evtetec.carstransporteruser.entity.BlogListEntity;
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
 * 用户点击物流信息展示的界面
 */
public class LogisticsInfoActivity extends AbsActivity implements View.OnClickListener {

	private LinearLayout llPhone;
	private TextView tvDriver;
	private TextView tvCarNo;
	private TextView tvCompany,tvLook;
	private ListView mListView; 
	private TransInfoAdapter transInfoAdapter;
	/**
	 * Starts empty so the log reply can clear and refill it even when no "list" extra came in.
	 * When one does come in, this field is replaced by the intent's list.
	 */
	private ArrayList<BlogListEntity> list = new ArrayList<BlogListEntity>();
	private RelativeLayout rlCompany;
	private ImageView imgLine;
	private String billNo;
	/**
	 * Null until the "detail" extra or the detail reply sets it. The phone click checks it for
	 * null before use.
	 */
	private BillDetailEntity data;
	/**
	 * Boxed so that null can mean no geocode result has arrived yet; endLog is set together with
	 * it.
	 */
	private Double endLat;
	private Double endLog;
	private GeocodeSearch endSearch;

	/**
	 * Runs on the main thread after getDetail has replaced data. The geocode query below therefore
	 * uses the server's receiver address, not the one from the intent. Only what 1 is handled.
	 */
	private Handler mHandler = new Handler()
	{
		// Overriding dispatchMessage bypasses handleMessage, so all message handling for this
		// handler lives here.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//结束地址
				GeocodeQuery queryEnd = new GeocodeQuery(data.getReceiverAddress(), "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
				endSearch.getFromLocationNameAsyn(queryEnd);// 设置异步地理编码请求
			
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_info);
		initView();
	}

	/**
	 * The geocoder is set up before any query can be sent; its result fills the receiver's
	 * coordinates that the map is given.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.xListView);
		rlCompany = (RelativeLayout) findViewById(R.id.rlCompany);
	
		imgLine = (ImageView) findViewById(R.id.imgLine);
		
		endSearch = new GeocodeSearch(this);
		endSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			}
			
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
				// rCode is not checked here. The first match of a non-empty result list sets the
				// receiver coordinates. Otherwise endLat and endLog
				// keep their previous values.
				if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
					endLat = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
					endLog = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
				}
			}
		});
		
		// The two requests start before tvCompany and the other views below are looked up. Their
		// callbacks arrive later on the main thread, after initView has returned, so those fields
		// are set by then.
		Intent intent = getIntent();
		if(intent.hasExtra("billNo"))
		{
			billNo = intent.getStringExtra("billNo");
			// One blocking dialog covers both requests, and the first reply to arrive dismisses
			// it, whether it succeeds or fails.
			blockedPrograss.show();
			getDetail();
			getLoglist();
		}
		
		tvLook= (TextView) findViewById(R.id.tvLook);
		tvLook.setOnClickListener(this);
		llPhone = (LinearLayout) findViewById(R.id.llPhone);
		llPhone.setOnClickListener(this);
		tvCompany = (TextView) findViewById(R.id.tvCompany);
		if(intent.hasExtra("detail"))
		{
			data = (BillDetailEntity) intent.getSerializableExtra("detail");
			// Status "4" shows the map link and any other status hides it. The detail reply later
			// does not change this visibility.
			if(data.getStatus().equals("4"))
			{
				tvLook.setVisibility(View.VISIBLE);
			}
			else
			{
				tvLook.setVisibility(View.GONE);
			}
			if(!Util.isEmpty(data.getCompany()))
			{
				tvCompany.setText("公司："+data.getCompany());
			}
			tvCarNo = (TextView) findViewById(R.id.tvCarNo);
			if(!Util.isEmpty(data.getCarNo()))
			{
				tvCarNo.setText("车牌号："+data.getCarNo());
			}
			tvDriver = (TextView) findViewById(R.id.tvDriver);
			if(!Util.isEmpty(data.getDriverName()))
			{
				tvDriver.setText("司机："+data.getDriverName()+" "+data.getDriverMobile());
			}
			
			//结束地址
			GeocodeQuery queryEnd = new GeocodeQuery(data.getReceiverAddress(), "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
			endSearch.getFromLocationNameAsyn(queryEnd);// 设置异步地理编码请求
		
			// Status "0" hides the company row and its divider line.
			if(!Util.isEmpty(data.getStatus())&&data.getStatus().equals("0"))
			{
				rlCompany.setVisibility(View.GONE);
				imgLine.setVisibility(View.GONE);
			}
		}
		if(intent.hasExtra("list"))
		{
			// Unchecked cast from the Serializable extra. The adapter is shown at once and
			// replaced when the log reply arrives.
			list = (ArrayList<BlogListEntity>) intent.getSerializableExtra("list");
			transInfoAdapter = new TransInfoAdapter(this, list);
			mListView.setAdapter(transInfoAdapter);
		}
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		this.finish();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setTitleName(R.string.title_logistics_detail);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
		// super is called only after the bar has been configured.
		super.initTitleBar(titleBar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPhone://拨打电话
			if(data != null && !Util.isEmpty(data.getDriverMobile()))
			{
				String phone = data.getDriverMobile();
				// The dialog is centred by replacing its window attributes, and it cannot be
				// cancelled with back or an outside touch.
				CallDialog call = new CallDialog(this,phone);
				Window  windowCall = call.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = Gravity.CENTER;
				windowCall.setAttributes(params);
				call.setCancelable(false);
				call.show();
			}
			else
				Toast.makeText(this, "还没有联系方式", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tvLook://去查看地图
			Intent intent = new Intent(this,MapActivity.class);
			intent.putExtra("status", data.getStatus());
			intent.putExtra("company", data.getCompany());
			intent.putExtra("companyTel", data.getCompanyTel());
			intent.putExtra("driver", data.getDriverMobile());
			// These coordinates are boxed Double and stay null until the receiver's geocode callback
			// fills them. A click before then passes no destination to MapActivity.
			intent.putExtra("address", endLat == null ? null : endLat + "," + endLog);
			intent.putExtra("driverCarNo", data.getCarNo());
			intent.putExtra("orderNo", data.getBillNo());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 去获取跟踪信息
	 */
	private void getLoglist() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this
				.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("billNo", billNo);
		
		// The loopj handler delivers its callbacks on the main thread, so the list and views can
		// be touched directly in onSuccess.
		client.post(this.getString(R.string.base_url) + "/waybill/waybillloglist", params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Only the string "true" in the ok field counts as success. A missing
							// ok key throws JSONException, which also just dismisses the dialog.
							if ("true".equals(json.getString("ok"))) {
								blockedPrograss.dismiss();
								Type type = new TypeToken<ArrayList<BlogListEntity>>() {
								}.getType();
								ArrayList<BlogListEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
								// The list is cleared and refilled in place, then wrapped in a new
								// adapter, so it shows exactly the server's entries even when the
								// intent supplied some.
								list.clear();
								list.addAll(mItemList);
								
								transInfoAdapter = new TransInfoAdapter(LogisticsInfoActivity.this, list);
								mListView.setAdapter(transInfoAdapter);
							} else {
								blockedPrograss.dismiss();								
							}
						} catch (JSONException e) {
							blockedPrograss.dismiss();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(LogisticsInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						blockedPrograss.dismiss();
					};
				});
	}
	
	/**
	 * 获取单票信息
	 */
	private void getDetail() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this
				.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("billNo", billNo);
		
		client.post(this.getString(R.string.base_url) + "/waybill/querywaybillbyno", params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Same success rule as the log reply: ok must be the string "true".
							if ("true".equals(json.getString("ok"))) {
								
								Type type = new TypeToken<BillDetailEntity>() {
								}.getType();
								// Replaces the intent's entity, so from here on the call button
								// and map link use the server's data.
								data = new Gson().fromJson(json.getString("res"), type);
								blockedPrograss.dismiss();
								if(!Util.isEmpty(data.getCompany()))
								{
									tvCompany.setText("公司："+data.getCompany());
								}
								// The label setters skip empty fields, so a label set from the
								// intent stays when the server leaves that field empty.
								tvCarNo = (TextView) findViewById(R.id.tvCarNo);
								if(!Util.isEmpty(data.getCarNo()))
								{
									tvCarNo.setText("车牌号："+data.getCarNo());
								}
								tvDriver = (TextView) findViewById(R.id.tvDriver);
								if(!Util.isEmpty(data.getDriverName()))
								{
									tvDriver.setText("司机："+data.getDriverName()+" "+data.getDriverMobile());
								}
								if(!Util.isEmpty(data.getStatus())&&data.getStatus().equals("0"))
								{
									rlCompany.setVisibility(View.GONE);
									imgLine.setVisibility(View.GONE);
								}
								// Message 1 makes mHandler geocode the receiver address of this
								// new entity.
								mHandler.sendEmptyMessage(1);
							} else {
								blockedPrograss.dismiss();								
							}
						} catch (JSONException e) {
							blockedPrograss.dismiss();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Shown on network or HTTP failure. The views keep whatever the intent
						// extras set.
						Toast.makeText(LogisticsInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						blockedPrograss.dismiss();
					};
				});
	}
}
