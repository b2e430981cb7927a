/*
 * Runs the home map screen, where the user picks a departure point and opens the order screens.
 * The first location fix records the user's city and coordinates. After that, panning keeps a
 * marker at the map centre, and each finished pan runs a chain of calls: reverse geocoding gives a
 * city, then a nearby POI search names the point. That chain fills the shared fields localCity,
 * detailCity and startCarLat, which the commit button and the info window pass on to
 * DepartCarActivity. At creation, separate requests load the order count badges, check for a newer
 * app version and load advertisements.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.UpdateService;
import com.evtetec.carstransporteruser.activity.departcar.DepartCarActivity;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.login.LoginActivity;
import com.evtetec.carstransporteruser.application.AbsApplication;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.Advertisement;
import com.evtetec.carstransporteruser.entity.StoredData;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德地图完善 逆地理编码
 */
public class MainSliderActivity extends AbsFragmentActivity implements
		View.OnClickListener, AMapLocationListener, LocationSource,
		AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener {
	public static final String TAG = MainSliderActivity.class
			.getSimpleName();
	private MapView mapView;
	/**
	 * Static so other classes can reach the current screen and its drawer; each onCreate
	 * overwrites both with the newest instance.
	 */
	public static DrawerLayout drawerLayout;
	public static MainSliderActivity instances;
	public Context mContext;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Only the first location fix is used: it records the city and coordinates and feeds the
	 * location dot, and later fixes are dropped.
	 */
	private boolean isFirst = true;
	/**
	 * Time of the last unconfirmed back press, used for the two-press exit in onKeyDown; starting
	 * at 0 makes the first press always show the hint.
	 */
	private long exitTime = 0L;
	public ImageView imgLeftMenu;
	private RelativeLayout rlFindPrice, rlWorking;
	private ImageView imgPhone;
	private TextView tvCommit, amount_01, amount_02;
	public static int screenWidth;
	private ImageView imgGift, imgLocation;
	/**
	 * Shared by the location, geocode and POI callbacks and read when building the bundle for
	 * DepartCarActivity; they stay empty strings until a callback fills them.
	 */
	private String localCity = "", district = "", road = "", entrustAmount = "",
			billAmount = "";
	private BroadcastReceiver receiver;
	/**
	 * Filled by check() before dialog() runs, because the update dialog reads newVersion,
	 * newVersionDesc and new_apk_url.
	 */
	private String currentVersionStr = "", newVersionDesc = "", newVersion = "",
			new_apk_url = "", detailCity = "";

	@Override
	public Activity getActivityZ() {
		return MainSliderActivity.this;
	}

	@Override
	public AbsApplication getApplicationZ() {
		return super.getApplicationZ();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		instances = this;
		mapView = (MapView) findViewById(R.id.map);
		// The map view gets its lifecycle call before init() asks it for the AMap object.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initView();
		init();
		// The installed version is read before check() starts, since the server's answer is
		// compared against it.
		currentVersionStr = getVersionName();
		check();
		App.isStart = true;
		getAdv();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// lbm must exist before registerReceiver(), which registers through it.
		lbm = LocalBroadcastManager.getInstance(this);
		registerReceiver();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		imgLeftMenu = (ImageView) findViewById(R.id.imgLeftMenu);
		imgLeftMenu.setOnClickListener(this);
		rlFindPrice = (RelativeLayout) findViewById(R.id.rlFindPrice);
		rlWorking = (RelativeLayout) findViewById(R.id.rlWorking);
		imgPhone = (ImageView) findViewById(R.id.imgPhone);
		tvCommit = (TextView) findViewById(R.id.tvCommit);
		amount_01 = (TextView) findViewById(R.id.amount_01);
		amount_02 = (TextView) findViewById(R.id.amount_02);
		imgGift = (ImageView) findViewById(R.id.imgGift);
		imgLocation = (ImageView) findViewById(R.id.imgLocation);
		// While logged out the drawer is locked closed, so a swipe cannot open it; the menu button
		// sends the user to login instead.
		if (!ShareprefenceUtil.getIsLogin(mContext)) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					Gravity.LEFT);
		} else {
			drawerLayout.setDrawerLockMode(
					DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		}
		// Counts are requested only for a non-empty stored UID; otherwise both badges are hidden.
		if (!Util.isEmpty(ShareprefenceUtil.getLoginUID(mContext)))
			getTicketCount(ShareprefenceUtil.getLoginUID(mContext));
		else {
			amount_01.setVisibility(View.GONE);
			amount_02.setVisibility(View.GONE);
		}
		setListener();
	}

	private void setListener() {
		rlFindPrice.setOnClickListener(this);
		rlWorking.setOnClickListener(this);
		imgPhone.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		imgGift.setOnClickListener(this);
		imgLocation.setOnClickListener(this);
	}

	/**
	 * 侧滑菜单打开时关闭菜单
	 */
	@Override
	public void onBackPressed() {
		// With the drawer already closed this does nothing, so the back key never finishes the
		// screen from here.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCommit:
			// The bundle carries whatever the last location fix or POI result stored; before
			// either arrives, all three values are empty strings.
			Bundle bundle = new Bundle();
			bundle.putString("city", localCity);
			bundle.putString("address", detailCity);
			bundle.putString("startCarLat", startCarLat);
			if (!ShareprefenceUtil.getIsLogin(getApplicationContext())) {
				doActivity(LoginActivity.class);
			} else {
				doActivity(DepartCarActivity.class, bundle);
			}
			break;
		case R.id.imgLeftMenu:
			if (!ShareprefenceUtil.getIsLogin(mContext)) {
				doActivity(LoginActivity.class);
			} else {
				OpenLeftMenu();
			}
			break;
		case R.id.imgGift:
			// advertisement stays null until getAdv() succeeds, so tapping early only shows the
			// toast.
			if (advertisement == null || advertisement.size() == 0) {
				ToastUtils.showToast(MainSliderActivity.this, "暂时没有优惠活动!");
			} else {
				MainGuidDialog dialog = new MainGuidDialog(
						this.mContext, advertisement,
						R.style.MainDialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			break;

		case R.id.rlFindPrice:

			if (!ShareprefenceUtil.getIsLogin(mContext)) {
				doActivity(LoginActivity.class);
			} else {
				Intent entrustIntent = new Intent();
				entrustIntent.putExtra("action", "entrust");
				// Both order buttons open the same class, and the "action" extra ("entrust" or
				// "bill") is the only thing that tells them apart.
				entrustIntent.setClass(this, MyOrderFragment.class);
				startActivity(entrustIntent);
			}

			break;
		case R.id.rlWorking:

			if (!ShareprefenceUtil.getIsLogin(mContext)) {
				doActivity(LoginActivity.class);
			} else {
				Intent billIntent = new Intent();
				billIntent.putExtra("action", "bill");
				billIntent.setClass(this, MyOrderFragment.class);
				startActivity(billIntent);
			}

			break;
		case R.id.imgLocation:
			// Recentres on the first fix's coordinates; before any fix lat and log are still 0.0.
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat,
					log)));
			break;
		case R.id.imgPhone:
			// The call dialog is centred and cannot be dismissed with the back key.
			CallDialog call = new CallDialog(this,
					"400-000-0000");
			Window windowCall = call.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.CENTER;
			windowCall.setAttributes(params);
			call.setCancelable(false);
			call.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开左侧菜单
	 */
	public void OpenLeftMenu() {
		drawerLayout.openDrawer(Gravity.LEFT);
		// Unlocks as well as opens, because initView may have locked the drawer closed while the
		// user was logged out.
		drawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps a second call from adding another marker or registering listeners again.
		if (aMap == null) {
			aMap = mapView.getMap();
			// The marker has no position yet; onCameraChange places it. Anchor (0.5, 1) puts the
			// bottom centre of the icon on the point, so the pin tip marks the spot.
			moveMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.mystart_icon))
					.snippet(detailCity).title(detailCity));
			setUpMap();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		JPushInterface.onResume(this);
		// The counts are fetched again on every return to this screen, so the badges reflect
		// orders changed elsewhere.
		if (!Util.isEmpty(ShareprefenceUtil.getLoginUID(mContext)))
			getTicketCount(ShareprefenceUtil.getLoginUID(mContext));
		else {
			amount_01.setVisibility(View.GONE);
			amount_02.setVisibility(View.GONE);
		}
		Intent intent = new Intent();
		intent.setAction("wallet");
		// A global "wallet" broadcast is sent on each resume; this class does not receive it.
		sendBroadcast(intent);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location requests stop while paused. deactivate() nulls the proxy, so the next
		// activate() builds a new one, but isFirst is already false and later fixes are still
		// ignored.
		deactivate();
		JPushInterface.onPause(this);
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
		mapView.onDestroy();
		// Unregisters through the same LocalBroadcastManager the receiver was registered with.
		if (receiver != null)
			lbm.unregisterReceiver(receiver);
	}

	/**
	 * Posts the uid and expects ok == "true" with res.ecount and res.wcount as integer strings. A
	 * count of 0 hides its badge; for example, ecount "3" shows "3" on amount_01. A server refusal
	 * toasts its message, and bad JSON toasts the exception text.
	 */
	private void getTicketCount(String uid) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post("http://app.transport.example/v2_0/order/home", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						JSONObject dataJson = json.getJSONObject("res");
						entrustAmount = dataJson.getString("ecount");
						billAmount = dataJson.getString("wcount");
						if (Integer.parseInt(entrustAmount) == 0)
							amount_01.setVisibility(View.GONE);
						else {
							amount_01.setVisibility(View.VISIBLE);
							amount_01.setText(entrustAmount);
						}
						if (Integer.parseInt(billAmount) == 0)
							amount_02.setVisibility(View.GONE);
						else {
							amount_02.setVisibility(View.VISIBLE);
							amount_02.setText(billAmount);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request only calls the parent handler, so the badges keep their
				// previous state.
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * 初始化Amap对象
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.mylocation));// 设置小蓝点的图标
		// Transparent stroke and fill leave only the icon visible, with no accuracy circle.
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.showIndoorMap(true);
		// geocoderSearch is created here, before the camera listeners are set, because
		// onCameraChangeFinish calls getAddress, which depends on it.
		geocoderSearch = new GeocodeSearch(this);

		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Enabling the location layer after setLocationSource makes the map call activate() with
		// its listener.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnCameraChangeListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is stored on every activation, but the proxy and its request (network
		// provider, at least 2000 ms and 10 m apart) are created only when none exists.
		mListener = listener;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			/*
			 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
			 */
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing mListener makes onLocationChanged ignore any fix that still arrives.
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * 获取定位函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Handles only the first non-null fix while active. That fix updates the blue dot and
		// turns it by the current camera bearing, then stores the city, district, road and
		// coordinates. startCarLat is built as "lat,lng", for example 31.2 and 121.4 give
		// "31.2,121.4", and it is saved together with the city in preferences. The camera itself
		// is not moved here.
		if (mListener != null && aMapLocation != null) {
			if (isFirst) {
				isFirst = false;
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
				CameraPosition position = aMap.getCameraPosition();// 地图上视角的变化状态
				float bearing = position.bearing;// 定位时的朝向
				aMap.setMyLocationRotateAngle(bearing);// 根据朝向旋转小蓝点的图标，解决手机转弯是小蓝点方向朝左了
				localCity = aMapLocation.getCity();
				district = aMapLocation.getDistrict();
				road = aMapLocation.getRoad();
				lat = aMapLocation.getLatitude();
				log = aMapLocation.getLongitude();
				startCarLat = aMapLocation.getLatitude() + ","
						+ aMapLocation.getLongitude();
				ShareprefenceUtil.setLocation(mContext, startCarLat);
				ShareprefenceUtil.setLocation_city(mContext, localCity);
			}

		}
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * 状态状态变化
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Provider启用的回调
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * Provider禁用回调
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 监听按下键盘上返回按钮的事件,双击退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a hint and stores the time; a second one within 2000 ms
		// finishes the screen and ends the process. Example: presses at t=10000 and t=11500 differ
		// by 1500, which is not above 2000, so the app exits; a second press at t=12500 differs by
		// 2500 and only restarts the window. Other keys go to the parent.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 比较2个版本大小。
	 * 
	 * @param version1
	 *            要比较的版本1。
	 * @param version2
	 *            要比较的版本2。
	 * @return 如果2个版本相同，返回 = 0 如果版本1大于版本2，返回 = 1 如果版本1小于版本2，返回 = -1
	 */
	public static int compareVersion(String version1, String version2) {
		// Equal strings return 0 at once. Otherwise each string is split on dots and the shared
		// positions are compared as integers until one differs. Example: "1.2.10" against "1.2.9"
		// reaches 10-9=1 and returns 1. When the shared positions match, any non-zero extra part
		// makes its side larger: "1.2.0" against "1.2" returns 0, and "1.2" against "1.2.1"
		// returns -1.
		if (version1.equals(version2))
			return 0;
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int index = 0;
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;

		while (index < minLen
				&& (diff = Integer.parseInt(version1Array[index])
						- Integer.parseInt(version2Array[index])) == 0) {
			index++;
		}

		if (diff == 0) {

			for (int i = index; i < version1Array.length; i++)
				if (Integer.parseInt(version1Array[i]) > 0)
					return 1;

			for (int i = index; i < version2Array.length; i++)
				if (Integer.parseInt(version2Array[i]) > 0)
					return -1;

			return 0;
		} else
			return diff > 0 ? 1 : -1;
	}

	// 保存地图移动结束时高德获取的精确的经纬度
	private LatLonPoint CameraChangeFinshPoint = null;
	/**
	 * Type "1" hides the OK button, so the only way out of this non-cancelable dialog is the
	 * dialog_cancel button, which starts UpdateService with new_apk_url. Type "2" shows both
	 * buttons.
	 */
	protected void dialog(String type) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.update_alert_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The window content is replaced after show(), so this custom layout is displayed in place
		// of the dialog's own layout.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setContentView(layout);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		if (type.equals("1")) {
			btnOK.setVisibility(View.GONE);
		}
		TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		dialog_msg.setText(getString(R.string.update_app_new_version)
				+ newVersion + "\n" + newVersionDesc);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动更新版本的服务
				Intent updateIntent = new Intent(MainSliderActivity.this,
						UpdateService.class);
				updateIntent.putExtra("apkUrl", new_apk_url);
				startService(updateIntent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns "" when the package cannot be found; a null versionName becomes the string "null"
	 * through the concatenation.
	 */
	private String getVersionName() {
		PackageInfo packInfo = null;
		String version = "";
		PackageManager packageManager = getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return version;
		}
		if (packInfo != null) {
			version = "" + packInfo.versionName;
		}
		return version;
	}

	private String type;

	/**
	 * Posts system=user. A dialog opens only when apkUrl and appVersion are both non-empty, the
	 * server version is greater than the installed one, and flag is "1" or "2"; any other flag
	 * does nothing. The fields are set before dialog() because it reads them.
	 */
	private void check() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("system", "user");
		client.post("http://app.transport.example/user/getnewversion", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						if (json.has("res")) {
							JSONObject json1 = new JSONObject(
									json.getString("res"));
							if (!"".equals(json1.getString("apkUrl"))
									&& !"".equals(json1
											.getString("appVersion"))) {
								int size = compareVersion(
										json1.getString("appVersion"),
										currentVersionStr);
								if (size > 0) {
									if (json1.getString("flag").equals("1")) {
										new_apk_url = json1.getString("apkUrl");
										newVersion = json1
												.getString("appVersion");
										newVersionDesc = json1
												.getString("content");
										type = "1";
										dialog(type);
									} else if (json1.getString("flag").equals(
											"2")) {
										new_apk_url = json1.getString("apkUrl");
										newVersion = json1
												.getString("appVersion");
										newVersionDesc = json1
												.getString("content");

										type = "2";
										dialog(type);
									}
								}
							}
						}
					} else {
						ToastUtils.showToast(getApplicationContext(),
								json.getString("message"));
					}
				} catch (JSONException e) {
					ToastUtils.showToast(getApplicationContext(),
							e.toString());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Unlike getTicketCount, a failed version check tells the user with a toast.
				Toast.makeText(getApplicationContext(), "请求失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 地图的移动监听事件，moveMarker的位置在地图移动下会发生变化
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Keeps the marker on the map centre while panning and disables the commit button until
		// the finish callback, so a half-moved point cannot be sent.
		if (moveMarker != null) {
			tvCommit.setEnabled(false);
			moveMarker.hideInfoWindow();
			LatLng latLng = new LatLng(cameraPosition.target.latitude,
					cameraPosition.target.longitude);
			moveMarker.setPosition(latLng);
		}
	}

	/**
	 * 地图变化结束监听事件，moveMarkerr地图移动结束时相应的和地图的位置一致，下面是做的逆地理编码的操作
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// When the pan ends, the resting point is saved in CameraChangeFinshPoint and reverse
		// geocoding starts. The chain continues in onRegeocodeSearched, doSearchQuery and
		// onPoiSearched, which finally labels the marker.
		if (moveMarker != null) {
			moveMarker.hideInfoWindow();
			tvCommit.setEnabled(true);
			LatLng latLng = new LatLng(cameraPosition.target.latitude,
					cameraPosition.target.longitude);
			moveMarker.setPosition(latLng);
			CameraChangeFinshPoint = new LatLonPoint(cameraPosition.target.latitude,
					cameraPosition.target.longitude);
			getAddress(CameraChangeFinshPoint);
		}
	}

	/**
	 * 异步获取逆地理编码的结果
	 * 
	 * @param latLonPoint
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		/*
		 * 位置描述信息获取，第一个参数位置信息封装类，第二个参数为检索范围，第三个参数为坐标系 GeocodeSearch.AMAP 为高德坐标系，
		 * GeocodeSearch.GPS为常见经纬度坐标系 void
		 */
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000,
				GeocodeSearch.AMAP);
		// The answer arrives in onRegeocodeSearched, not here.
		geocoderSearch.getFromLocationAsyn(query);

	}

	/**
	 * 逆地理编码的监听函数，result为逆地理编码的结果实体类
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 with a formatted address continues. An empty city falls back to the
		// province, and that value overwrites localCity, which DepartCarActivity then receives.
		// The POI search uses the saved resting point, not the result's own coordinates.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				result.getRegeocodeAddress().getNeighborhood();
				localCity = result.getRegeocodeAddress().getCity();
				if(TextUtils.isEmpty(localCity))
				{
					localCity = result.getRegeocodeAddress().getProvince();
				}
				doSearchQuery(CameraChangeFinshPoint,localCity);
			}
		}
	}

	private GeocodeSearch geocoderSearch;
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Holds "lat,lng" from the first fix, then LatLonPoint.toString() of the resting point once a
	 * POI is found.
	 */
	private String startCarLat = "";
	/**
	 * lat and log come only from the first location fix and are used by the recentre button.
	 */
	private double lat;
	private double log;
	private Marker moveMarker;
	
	
	/**
	 * 开始进行poi搜索 pointLatLng 逆地址编码 的 LatLnt 对象 local逆地址编码返回的城市
	 */
	protected void doSearchQuery(LatLonPoint pointLatLng, String local) {
		// Empty keyword and type with a city limit ask for any POI of that city inside a 3000 m
		// circle around the point; the result goes to onPoiSearched.
		PoiSearch.Query query = new PoiSearch.Query("", "", local);
		query.setCityLimit(true); // 设置搜索只限制在当前城市
		PoiSearch poiSearch = new PoiSearch(this, query);// 初始化poiSearch对象
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(pointLatLng.getLatitude(),pointLatLng.getLongitude()), 3000));// 设置搜索区域为以latLonPoint为圆心，其周围3千米范围
		poiSearch.setOnPoiSearchListener(this); // 设置数据返回的监听器
		poiSearch.searchPOIAsyn(); // 进行异步搜索
	}
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// On success with POIs, the first one names the point: its title becomes detailCity and
		// the marker title, and its area name joined with its snippet becomes the marker snippet.
		// With no POIs, or any non-zero rCode, the info window is hidden and detailCity and
		// startCarLat keep their earlier values.
		if (rCode == 0) {// AMapException.CODE_AMAP_SUCCESS
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				poiResult = result;
				List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitems数据，页数从数字0开始
				if (poiItems != null && poiItems.size() > 0) {
					PoiItem poiItem = poiItems.get(0);
					detailCity = poiItem.getTitle();
					startCarLat = CameraChangeFinshPoint.toString();
					moveMarker.setTitle(poiItem.getTitle());
					moveMarker.setSnippet(poiItem.getAdName()+poiItem.getSnippet());
					moveMarker.setDraggable(true);
					moveMarker.setFlat(false);
					moveMarker.setAnchor(0.5f, 1);
					moveMarker.showInfoWindow(); // 显示此infoWindow
				} else {
					moveMarker.hideInfoWindow();
				}
			}
		} else if (rCode == 27) {
			 moveMarker.hideInfoWindow();
		} else if (rCode == 32) {
			moveMarker.hideInfoWindow();;
		} else {
			moveMarker.hideInfoWindow();;
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {
		
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}
	@Override
	public void onInfoWindowClick(Marker marker) {
		Bundle bundle = new Bundle();
		bundle.putString("city", localCity);
		bundle.putString("address", detailCity);
		bundle.putString("startCarLat", startCarLat);
		if (!ShareprefenceUtil.getIsLogin(getApplicationContext())) {
			doActivity(LoginActivity.class);
		} else {
			doActivity(DepartCarActivity.class, bundle);
		}
	}
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.ctom_info_window, null);
		LinearLayout rlInfowindow = (LinearLayout) infoWindow
				.findViewById(R.id.rlInfowindow);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = getWidth() / 2;
		infoWindow.setLayoutParams(params);
		render(marker, rlInfowindow);
		return infoWindow;
	}
	@Override
	public View getInfoContents(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.ctom_info_window, null);
		LinearLayout rlInfowindow = (LinearLayout) infoWindow
				.findViewById(R.id.rlInfowindow);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = getWidth() / 2;
		infoWindow.setLayoutParams(params);
		render(marker, rlInfowindow);
		return infoWindow;
	}
	/**
	 * The title is wrapped in HTML, so the text reads 从, then the title in orange, then 发车. The
	 * snippet is shown grey across its whole length; a null title or snippet clears its field.
	 */
	public void render(Marker marker, View view) {
        // 标记的title
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view
                .findViewById(R.id.company_name));
        if (title != null) {
        	String sourcestr ="<font color='#ff6900' size='15'>"+title+"</font>";   
        	String source1="<font color='#333333' size='13'>从</font>"; 
        	String source2="<font color='#333333' size='13'>发车</font>"; 
        	String source=source1+sourcestr+source2;
            titleUi.setText(Html.fromHtml(source));
        } else {
            titleUi.setText("");
        }
        // Marker的snippet描述
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view
                .findViewById(R.id.company_address));
        if (snippet != null) {
        	SpannableString snippetText = new SpannableString(snippet);  
            
            snippetText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c999999)), 0, snippetText.length(), 0 );  
            titleUi.setSingleLine(true);  
            snippetUi.setText(snippetText);  
        } else {
            snippetUi.setText("");
        }
    }
	@Override
	public void onMapLoaded() {		
		// Sets zoom level 15 once the map has finished loading.
		aMap.moveCamera( CameraUpdateFactory.zoomTo(15));
	}


	//获取手机屏幕的宽度
		public int getWidth(){
			DisplayMetrics metric = new DisplayMetrics();   
			getWindowManager().getDefaultDisplay().getMetrics(metric);      
			int width=metric.widthPixels; 
			return width;
		}
		private LocalBroadcastManager lbm;
		/**
		 * Listens only on the local broadcast manager; a local "MSG" broadcast re-fetches the
		 * order counts for the stored UID.
		 */
		private void registerReceiver() {
			
			
			IntentFilter filterSure = new IntentFilter();

			filterSure.addAction("MSG");
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals("MSG"))		
						getTicketCount(ShareprefenceUtil.getLoginUID(mContext));
				}
			};
			lbm.registerReceiver(receiver, filterSure);
		}

	/**
	 * Null until getAdv() succeeds; the gift button checks for this.
	 */
	List<Advertisement> advertisement = null;

	/**
	 * Posts with no parameters. On the first open, a non-empty list is shown at once; on later
	 * opens it is shown only when getLaunchMode() returns 2. hideProgress() runs on every outcome,
	 * and a failed request or bad JSON shows no message.
	 */
	private void getAdv() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		client.post("http://app.transport.example/v2_1/advert/advertlist", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					hideProgress();
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						advertisement = Advertisement.resolveAdJ(json
								.getString("res"));
						if(StoredData.getThis(mContext).isFirstOpen()){
							if(advertisement.size()!=0){
								MainGuidDialog dialog = new MainGuidDialog(
										mContext, advertisement, R.style.MainDialog);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						}else{
							if (StoredData.getThis(mContext).getLaunchMode() == 2)
								if(advertisement.size()!=0){
								MainGuidDialog dialog = new MainGuidDialog(
										mContext,advertisement,R.style.MainDialog);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								}
						}
					} else {
						hideProgress();
						ToastUtils.showToast(
								getApplicationContext(),
								json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgress();
			}
		});
	}
}
