/*
 * Shows a shipment-tracking screen: an AMap map with the driver's marker, a status line that
 * switches text on a timer, a call button and a logistics-log dialog. onCreate reads the intent
 * extras and starts two HTTP requests, one for the driver's position by mobile number and one for
 * the waybill log by order number. Both responses are passed to delayHandler as messages 2 and 3,
 * so every UI update runs on the main thread. Message 2 places the marker, works out the distance
 * to the receive address and starts reverse geocoding, whose callback redraws the marker's info
 * window. A Timer sends message 1 every three seconds and is cancelled on each exit path.
 */
package com.evtetec.carstransporteruser.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.dialog.LogisDialog;
import com.evtetec.carstransporteruser.android.util.Define;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.Position;
import com.evtetec.carstransporteruser.entity.TransLog;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.CommonUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.AutoTextView;
import com.evtetec.carstransporteruser.views.CircleImageView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends AbsFragmentActivity implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

	private AMap aMap;
	private MapView mapView;
	private GeocodeSearch geocoderSearch;

	private UiSettings mUiSettings;

	private final static String TAG = "MapActivity";
	private CallDialog call;
	/**
	 * Set in initView and read by render to cap the info-window width; it is static, so it holds
	 * the width from the last MapActivity created.
	 */
	public static int screenWidth;
	private TextView companyName;
	private CircleImageView driverPhoto;
	private ImageView tvLogis, imgPhone;
	private ImageView imgLocation;
	/**
	 * status is only compared with "3" and "4" in message 2, which decides whether the marker is
	 * drawn at all.
	 */
	private String status, company, companyTel, driveMobile, receiveAddress;

	private ImageLoader imageLoader;
	private Position position;
	private LogisDialog logisDialog;
	private AutoTextView mTextView;
	/**
	 * Counts timer ticks; its parity picks which text the status line shows.
	 */
	private int sCount = 0;
	private String trackNo = "";
	/**
	 * Starts empty rather than null so the timer tick's size check works before the log request
	 * answers; it is replaced whole by the parsed response.
	 */
	private ArrayList<TransLog> transLog = new ArrayList<TransLog>();
	/**
	 * Text for odd timer ticks: a placeholder at first, then the distance text written by
	 * calculateDistance.
	 */
	private String address = "";

	/**
	 * Receive-address coordinates from the "address" extra; they stay 0 if that extra is missing.
	 */
	private double endLat = 0;
	private double endLog = 0;

	private float distance;
	/**
	 * Formatted address from reverse geocoding, shown in the marker's info window; it stays empty
	 * until the geocoder answers.
	 */
	private String driverAddress = "";
	private LatLonPoint latLonPoint = null;
	private Marker driverMarker;
	private Timer timer;
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// init must run first because setPostionData and the info-window callbacks use aMap;
		// initText starts the timer, so mTextView has to exist before the first tick.
		init();
		initView();
		initText();

		// 状态
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("status"))) {
			status = getIntent().getStringExtra("status");
		}

		// 车队名称
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("company"))) {
			company = getIntent().getStringExtra("company");
			companyName.setText(company);
		}

		// 车队电话
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("companyTel"))) {
			companyTel = getIntent().getStringExtra("companyTel");
		}

		// 司机电话
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("driver"))) {
			driveMobile = getIntent().getStringExtra("driver");
			getPositionDetail(driveMobile);
		}

		// 收货地址
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("address"))) {
			receiveAddress = getIntent().getStringExtra("address");
			String[] temp = receiveAddress.split(",");
			endLat = Double.parseDouble(temp[0]);
			endLog = Double.parseDouble(temp[1]);
		}

		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("driverCarNo"))) {
			trackNo = getIntent().getStringExtra("driverCarNo");
		}

		// 运单物流信息
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("orderNo"))) {
			getTransLog(getIntent().getStringExtra("orderNo"));
		}

	}

	/**
	 * Shows the placeholder text and schedules a TimerTask with no delay and a 3000 ms period. The
	 * task runs on the Timer's own thread, so it only sends message 1 and leaves the view work to
	 * delayHandler.
	 */
	private void initText() {
		sCount = 0;
		mTextView = (AutoTextView) findViewById(R.id.tvMsg);
		address = "暂时无法获取司机的具体位置";
		mTextView.setText(address);
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				delayHandler.sendMessage(message);
			}
		};

		timer.schedule(task, 0, 3000);
	}

	private void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		tvLogis = (ImageView) findViewById(R.id.btnLogis);
		tvLogis.setOnClickListener(this);

		imgPhone = (ImageView) findViewById(R.id.imgPhone);
		imgPhone.setOnClickListener(this);

		driverPhoto = (CircleImageView) findViewById(R.id.img);

		imgLocation = (ImageView) findViewById(R.id.imgLocation);
		companyName = (TextView) findViewById(R.id.tvDistance);
	}

	/**
	 * Takes the driver's coordinates as strings and updates the distance text through
	 * calculateDistance. It then centres the map at zoom 17, adds the driver marker and opens its
	 * info window. The window is drawn by getInfoWindow through this activity, which is set as the
	 * InfoWindowAdapter here.
	 */
	private void setPostionData(String lat1, String log1) {
		double latitude = 0, longitude = 0;
		try {
			latitude = Double.parseDouble(lat1);
			longitude = Double.parseDouble(log1);
		} catch (NumberFormatException e) {
		}
		final LatLng marker1 = new LatLng(latitude, longitude);
		// 直线距离
		LatLonPoint lp = new LatLonPoint(latitude, longitude);
		calculateDistance(latitude, longitude);

		aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
		// driverMarker is kept so onRegeocodeSearched can reopen the info window once the address
		// is known.
		driverMarker = aMap.addMarker(
				new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_location))
						.position(marker1).snippet("成都市:30.679879, 104.064855").perspective(true).draggable(true).period(80));
		driverMarker.showInfoWindow();
		// 设置点击marker事件监听器
		aMap.setOnMarkerClickListener(this);
		// 设置自定义InfoWindow 样式
		aMap.setInfoWindowAdapter(this);

	}

	/**
	 * 根据司机手机号获取司机当前位置坐标信息
	 * 
	 */
	private void getPositionDetail(String mobile) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", mobile); // 手机号
		client.post("http://app.logistics.example/v2_0/transposition/querytransposition", p,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<Position>() {
						}.getType();
						position = new Gson().fromJson(json.getString("res"), type);
						// position is stored before the message is sent because message 2 reads it
						// on the main thread.
						delayHandler.sendEmptyMessage(2);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * 获取物流信息
	 * 
	 */
	private void getTransLog(String ticketNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("billNo", ticketNo); // 运单编号
		client.post("http://app.logistics.example/waybill/waybillloglist", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<TransLog>>() {
						}.getType();
						transLog = new Gson().fromJson(json.getString("res"), type);
						delayHandler.sendEmptyMessage(3);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		timer.cancel();
		if (logisDialog != null) {
			logisDialog.dismiss();
		}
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
		titleBar.setTitleName("状态跟踪");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	/**
	 * The null check keeps aMap from being fetched again if init is called twice.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
			mUiSettings.setZoomControlsEnabled(false);// 设置缩放控件是否可用
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timer.cancel may run twice, here and in a back handler; later calls have no effect.
		timer.cancel();
		mapView.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return false;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	private void render(Marker marker, View view) {
		Log.d(TAG, "remder");
		marker.getGeoPoint();
		TextView tvAddress = ((TextView) view.findViewById(R.id.tvAddress));
		tvAddress.setText(driverAddress);
		mTextView.setText(address);

		TextPaint paint = tvAddress.getPaint();
		float len = paint.measureText(driverAddress);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.llInforwindow);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout.getLayoutParams();

		if ((int) (len + CommonUtil.dip2px(layout.getContext(), 50)) > screenWidth) {
			linearParams.width = screenWidth - CommonUtil.dip2px(layout.getContext(), 30);
		} else {
			linearParams.width = (int) (len + CommonUtil.dip2px(layout.getContext(), 50));
		}

		layout.setLayoutParams(linearParams);

	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgPhone:
			call = new CallDialog(this, companyTel);
			Window windowCall = call.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.CENTER;
			windowCall.setAttributes(params);
			call.setCancelable(false);
			call.show();
			break;
		case R.id.btnLogis:
			if (logisDialog == null) {
				break;
			}
			Window logis = logisDialog.getWindow();

			logisDialog.setCancelable(true);

			WindowManager.LayoutParams p = logis.getAttributes();
			p.alpha = 0.9f;
			p.gravity = Gravity.TOP;
			p.y = Util.dip2px(this, 165);
			logis.setAttributes(p);
			logis.setWindowAnimations(R.style.myDialogAnim);
			logisDialog.show();
			break;

		default:
			break;
		}

	}

	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper; all
	 * view changes from the timer and the HTTP callbacks go through it.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Tick example: the first tick gives sCount 1 (odd), so the address text shows and
			// imgLocation fades in. The second gives 2 (even), so the newest log line shows, if
			// any, and the icon fades out.
			case 1:
				mTextView.next();
				sCount++;
				if (sCount % 2 == 0) {
					if (transLog.size() > 0)
						mTextView.setText(transLog.get(0).getLog());
					ObjectAnimator a = ObjectAnimator.ofFloat(imgLocation, "alpha", 1f, 0f).setDuration(500);
					a.start();
				} else {
					mTextView.setText(address);
					ObjectAnimator a1 = ObjectAnimator.ofFloat(imgLocation, "alpha", 0f, 1f).setDuration(500);
					a1.start();
				}
				break;
			// The marker, distance and geocoding only happen when both coordinates are present and
			// status is "3" or "4"; otherwise only the name and photo are updated.
			case 2:
				companyName.setText(Util.isEmpty(getIntent().getStringExtra("company")) ? "" : position.getCompanyName());
				if (!Util.isEmpty(position.getPhoto())) {
					imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage("http://picture.logistics.example" + position.getPhoto(), driverPhoto,
							Define.NORMAL_OPTIONS);
				}
				if (!Util.isEmpty(position.getLatitude()) && !Util.isEmpty(position.getLongitude())
						&& ("3".equals(status) || "4".equals(status))) {
					// 设置坐标和放大尺寸
					latLonPoint = new LatLonPoint(Double.parseDouble(position.getLatitude()), Double.parseDouble(position
							.getLongitude()));
					setPostionData(position.getLatitude(), position.getLongitude());

					// 根据经纬度，获取地址
					getAddress(latLonPoint);
				}
				break;
			// The same show and dismiss listeners are set here and again in refreshPriorityUI.
			// They fade btnLogis out while the dialog is open and back in when it closes. The
			// dialog is shown as soon as the log arrives, 165dp from the top at 0.9 alpha.
			case 3:
				logisDialog = new LogisDialog(MapActivity.this, transLog, new LogisDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI() {
						logisDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								ObjectAnimator a = ObjectAnimator.ofFloat(tvLogis, "alpha", 0f, 1f).setDuration(500);
								a.start();
							}
						});

						logisDialog.setOnShowListener(new DialogInterface.OnShowListener() {

							@Override
							public void onShow(DialogInterface dialogInterface) {
								ObjectAnimator a = ObjectAnimator.ofFloat(tvLogis, "alpha", 1f, 0f).setDuration(500);
								a.start();
							}
						});
					}
				});

				logisDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						ObjectAnimator a = ObjectAnimator.ofFloat(tvLogis, "alpha", 0f, 1f).setDuration(500);
						a.start();
					}
				});
				logisDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialogInterface) {
						ObjectAnimator a = ObjectAnimator.ofFloat(tvLogis, "alpha", 1f, 0f).setDuration(500);
						a.start();
					}
				});

				Window logis = logisDialog.getWindow();

				logisDialog.setCancelable(true);

				WindowManager.LayoutParams p = logis.getAttributes();
				p.alpha = 0.9f;
				p.gravity = Gravity.TOP;
				p.y = Util.dip2px(MapActivity.this, 165);
				logis.setAttributes(p);

				logis.setWindowAnimations(R.style.myDialogAnim);

				logisDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			timer.cancel();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 计算两点之间的直线距离
	 */
	private void calculateDistance(double stratLat, double stratLon) {
		LatLng startPoint = new LatLng(stratLat, stratLon);
		LatLng endPoint = new LatLng(endLat, endLog);

		distance = AMapUtils.calculateLineDistance(startPoint, endPoint) / 1000;
		DecimalFormat df = new DecimalFormat(".00");
		String p = df.format(distance);
		address = "距离收货地址还有" + p + "km";

	};

	/**
	 * 响应地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// The result comes back through onRegeocodeSearched on this activity, registered in
		// onCreate.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				driverAddress = result.getRegeocodeAddress().getFormatAddress();
				if (driverMarker != null) {
					driverMarker.showInfoWindow();
				}
			} else {
				ToastUtil.show(MapActivity.this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(MapActivity.this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(MapActivity.this, R.string.error_key);
		} else {
			ToastUtil.show(MapActivity.this, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
	}
}
