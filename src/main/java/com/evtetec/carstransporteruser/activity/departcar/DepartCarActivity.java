/*
 * Builds and submits a vehicle shipping order. The user collects sender, receiver, addresses,
 * date, model, vehicle count with frame numbers, condition flags and optional logistics companies,
 * then posts them all as one form request. Each row opens a child screen or dialog;
 * onActivityResult routes the result back by request code into private fields and the matching
 * widgets. When opened with both an order number and an order type, the screen first fetches that
 * order. The fetched order then goes through mHandler into toFillData to prefill the same fields.
 * onCommit reads those fields back, validates them in a fixed order and posts the order; success
 * replaces the order list screen.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.activity.departcar.entity.Car;
import com.evtetec.carstransporteruser.activity.departcar.entity.SeriesEntity;
import com.evtetec.carstransporteruser.activity.departcar.views.ToastUtil;
import com.evtetec.carstransporteruser.activity.logis.ChooseLogActivity;
import com.evtetec.carstransporteruser.activity.logis.LogisEntity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.AppManager;
import com.evtetec.carstransporteruser.entity.VIN;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发车
 * 
 */
public class DepartCarActivity extends AbsFragmentActivity implements
		OnClickListener {
	private static final String TAG = "DepartCarActivity";
	/**
	 * Index of the vehicle type last picked in showAlert, passed back to the dialog so it reopens
	 * on the same entry; starts at 0, the first label.
	 */
	private int position = 0;
	private RelativeLayout start_car_layout, receive_car_layout,
			start_city_relay, receive_city_relay, depart_car_num_layout,
			depart_car_date_layout, cartype_dialog, depart_car_model_layout;
	private TextView departcar_start, departcar_receive, address_start,
			address_start_detail, address_end, address_end_detail, car_date,
			car_model, car_jhnum, cartype_tv;;
	private CheckBox check1, check2;
	private ToggleButton tb_isopen;
	private Button tvCommit;
	private Context mContext;
	private String localCity = "";
	private String address = "";
	/**
	 * Extra detail returned with the start address (request 300); onCommit and the start-city
	 * picker append it to the detail text shown on screen.
	 */
	private String addressFDetail="";
	/**
	 * Destination counterpart of addressFDetail, filled by request 400 and appended to the
	 * receiver address in onCommit.
	 */
	private String addressTDetail="";
	/**
	 * Location of the destination, set by request 400 or a refilled order; onCommit refuses to
	 * submit while it is empty, even if the address text is filled.
	 */
	private String receiverAddressLocation="";
	private String mode = "";
	private String autono = "";
	private String linkedName = "";
	private String phoneNumber = "";
	// 收车人
	private String linkeRdName = "";
	private String phoneRNumber = "";
	private String cardNo = "";
	private String cardImgUrl = "";
	private String senderCompany = "";
	private String receiverCompany = "";
	/**
	 * Vehicle count as returned by ChooseAmountActivity; it is sent back to that screen so it
	 * reopens with the previous value.
	 */
	private String numberAuto = "";
	/**
	 * Date actually submitted as fromDate; it holds the date text without the weekday that
	 * car_date shows. It defaults to today as yyyy-MM-dd and is replaced by the date dialog.
	 */
	private String fromDateString = "";

	// 车辆信息
	private int editStart;
	private int editEnd;
	private CharSequence temp;
	private final int charMaxNum = 10;
	private SeriesEntity series;
	private String cityS = "";
	private ToggleButton carLift;
	private ToggleButton carDelivery;
	private Car carData;
	/**
	 * Frame-number entries parsed from a fetched order's autonoList; mHandler copies them into the
	 * two parallel lists below.
	 */
	private ArrayList<VIN> list = new ArrayList<>();
	/**
	 * Frame numbers and, at the same index, their assessment values; both are appended together in
	 * mHandler, so they always have equal length, which setPlateidStr1 relies on.
	 */
	private ArrayList<String> vinLlist = new ArrayList<>();
	private ArrayList<String> valuationList = new ArrayList<>();
	/**
	 * Type of the order being refilled; in toFillData the value "entrust" selects getCarType, any
	 * other value selects getVehicleType.
	 */
	private String orderType = "";
	/**
	 * Vehicle type code of a refilled order, used only to pick the label in toFillData; onCommit
	 * derives its own code from the label instead.
	 */
	private String carType = "";
	/**
	 * Start location, seeded from the launching intent, sent to the start-city picker, replaced by
	 * its result and submitted as senderAddressLocation.
	 */
	private String startCarLat="";
	/**
	 * Model string submitted as carModel, while brand_model holds the brand and series text
	 * submitted as car; both must be non-empty to submit.
	 */
	private String carModel = "";
	private String brand_model = "";

	private ArrayList<LogisEntity> choose = new ArrayList<>();
	private RelativeLayout rlLogis;
	private TextView tvName;
	/**
	 * Chosen logistics company ids, each followed by a comma, for example "7,9,"; onCommit drops
	 * the last character before sending.
	 */
	private String ids = "";
	private Brand brand;
	private String cityE = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departcar_main);
		mContext = this;
		Intent intent = getIntent();
		// Together with the inner test, the fetch runs only when both orderNo and orderType extras
		// are non-empty; any other combination leaves the form blank.
		if (TextUtils.isEmpty(intent.getStringExtra("orderNo"))
				|| !TextUtils.isEmpty(intent.getStringExtra("orderType"))) {
			String orderNo = intent.getStringExtra("orderNo");
			orderType = intent.getStringExtra("orderType");
			if (!TextUtils.isEmpty(orderNo)&&!TextUtils.isEmpty(orderType)) {
				getOrderData(orderNo, orderType);
			}
		}
		// Extras from a launch with a known location; missing keys give null, which the TextViews
		// show as empty text.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			localCity = bundle.getString("city");
			address = bundle.getString("address");
			startCarLat=bundle.getString("startCarLat");
		}
		// Views must be bound before setListener, which dereferences them, and after the extras
		// are read, since findViews copies localCity and address into the address rows.
		findViews();
		setListener();


	}

	private void findViews() {
		start_car_layout = (RelativeLayout) findViewById(R.id.start_car_layout);
		receive_car_layout = (RelativeLayout) findViewById(R.id.receive_car_layout);
		start_city_relay = (RelativeLayout) findViewById(R.id.start_city_relay);
		receive_city_relay = (RelativeLayout) findViewById(R.id.receive_city_relay);
		depart_car_num_layout = (RelativeLayout) findViewById(R.id.depart_car_num_layout);
		depart_car_date_layout = (RelativeLayout) findViewById(R.id.depart_car_date_layout);
		cartype_dialog = (RelativeLayout) findViewById(R.id.cartype_dialog);
		depart_car_model_layout = (RelativeLayout) findViewById(R.id.depart_car_model_layout);
		cartype_tv = (TextView) findViewById(R.id.cartype_tv);
		departcar_start = (TextView) findViewById(R.id.departcar_start);
		departcar_receive = (TextView) findViewById(R.id.departcar_receive);
		address_start = (TextView) findViewById(R.id.address_start);
		address_start_detail = (TextView) findViewById(R.id.address_start_detail);
		address_end = (TextView) findViewById(R.id.address_end);
		address_end_detail = (TextView) findViewById(R.id.address_end_detail);
		car_date = (TextView) findViewById(R.id.car_date);
		car_model = (TextView) findViewById(R.id.car_model);
		car_jhnum = (TextView) findViewById(R.id.car_jhnum);
		check1 = (CheckBox) findViewById(R.id.check1);
		check2 = (CheckBox) findViewById(R.id.check2);
		tvCommit = (Button) findViewById(R.id.tvCommit);
		// Exactly one condition box starts checked; the two listeners below keep them mutually
		// exclusive, since unchecking either box checks the other.
		check1.setChecked(true);
		check2.setChecked(false);
		// 是否运行
		tb_isopen = (ToggleButton) findViewById(R.id.tb_isopen);
		carLift = (ToggleButton) findViewById(R.id.tb_car_lift);
		carDelivery = (ToggleButton) findViewById(R.id.tb_home_delivery);
		tb_isopen.setChecked(true);
		carLift.setChecked(false);
		carDelivery.setChecked(false);
		// Both ends start in the launch city; onCommit rejects equal cities, so the destination
		// must be changed before submitting.
		address_start.setText(localCity);
		address_start_detail.setText(address);
		address_end.setText(localCity);
		tvCommit.setOnClickListener(this);
		
		// 默认今日
		fromDateString = getLocalYear();
		// fromDateString is yyyy-MM-dd here, the shape getWeekByDateStr expects.
		String date_time = getWeekByDateStr(fromDateString);
		car_date.setText(fromDateString + " " + date_time);
		check1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check1.isChecked()) {
					check2.setChecked(false);
				} else {
					check2.setChecked(true);
				}
			}
		});
		check2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check2.isChecked()) {
					check1.setChecked(false);
				} else {
					check1.setChecked(true);
				}
			}
		});
		// Sender defaults come from stored login data; request 100 can replace them later.
		linkedName = ShareprefenceUtil.getLoginUserName(mContext);
		phoneNumber = ShareprefenceUtil.getUserMobile(mContext);
		senderCompany=ShareprefenceUtil.getCompany(mContext);
		
		departcar_start.setText(linkedName);
		rlLogis = (RelativeLayout) findViewById(R.id.rlLogis);
		tvName = (TextView) findViewById(R.id.tvName);

	}

	// 设置监听
	private void setListener() {
		start_car_layout.setOnClickListener(this);
		receive_car_layout.setOnClickListener(this);
		start_city_relay.setOnClickListener(this);
		receive_city_relay.setOnClickListener(this);
		depart_car_num_layout.setOnClickListener(this);
		depart_car_date_layout.setOnClickListener(this);
		cartype_dialog.setOnClickListener(this);
		depart_car_model_layout.setOnClickListener(this);
		rlLogis.setOnClickListener(this);

	}

	/**
	 * 发车按钮
	 */
	private void onCommit() {
		// Values come from the fields filled by the child screens, while places and date come from
		// the visible TextViews, so both must stay in sync.
		String sender = linkedName;
		String senderMobile = phoneNumber;
		String receiver = linkeRdName;
		String receiverMobile = phoneRNumber;
		String fromPlace = address_start.getText().toString().trim();
		String senderAddress = address_start_detail.getText().toString().trim()
				+ addressFDetail.trim();
		String destPlace = address_end.getText().toString().trim();
		String receiverAddress = address_end_detail.getText().toString().trim()
				+ addressTDetail.trim();
		// Only checked for emptiness; the request sends fromDateString, which has no weekday
		// suffix.
		String fromDate = car_date.getText().toString();
		String car = brand_model;
		String count = car_jhnum.getText().toString();
		Boolean isCheck1 = check1.isChecked();
		Boolean isCheck2 = check2.isChecked();
		String carCondition = "";
		String carTypeStr = cartype_tv.getText().toString();
		String carType = "";
		String receiverCard = cardNo;
		String receiverCardImg = cardImgUrl;
		String uid = ShareprefenceUtil.getLoginUID(mContext);
		String autonos = autono;// 车架号
		// Checks run in order and only the first failing one shows its message; nothing is sent
		// until all pass.
		if (TextUtils.isEmpty(sender)) {
			ToastUtil.show(mContext, "发车联系人不能为空!");
		} else if (TextUtils.isEmpty(senderMobile)) {
			ToastUtil.show(mContext, "发车联系电话不能为空!");
		} else if (TextUtils.isEmpty(receiver)) {
			ToastUtil.show(mContext, "收车联系人不能为空!");
		} else if (TextUtils.isEmpty(receiverMobile)) {
			ToastUtil.show(mContext, "收车联系电话不能为空!");
		} else if (TextUtils.isEmpty(fromPlace)) {
			ToastUtil.show(mContext, "始发地不能为空!");
		} else if (TextUtils.isEmpty(senderAddress)) {
			ToastUtil.show(mContext, "发车人地址不能为空!");
		} else if (TextUtils.isEmpty(destPlace)) {
			ToastUtil.show(mContext, "目的地不能为空!");
		} else if (fromPlace.equals(destPlace)) {
			ToastUtil.show(mContext, "目前暂不支持同城发车,请选择其它城市!");
			address_end_detail.setText("");
		} else if (TextUtils.isEmpty(receiverAddress)||TextUtils.isEmpty(receiverAddressLocation)) {
			ToastUtil.show(mContext, "收车人地址不能为空!");
		} else if (TextUtils.isEmpty(fromDate)) {
			ToastUtil.show(mContext, "期望发车日期不能为空!");
		}  else if (TextUtils.isEmpty(carModel)) {
			ToastUtil.show(mContext, "车型不能为空!");
		}  else if (TextUtils.isEmpty(car)) {
			ToastUtil.show(mContext, "品牌型号不能为空!");
		}  else if (TextUtils.isEmpty(count)) {
			ToastUtil.show(mContext, "车辆不能为空!");
		} else if (isCheck1 && isCheck2) {
			ToastUtil.show(mContext, "请选择车辆状况!");
		} else {
			// 车辆状况
			if (isCheck1) {
				carCondition = "1";
			} else if (isCheck2) {
				carCondition = "2";
			}
			// carRun:1能启动，2不能启动
			String carRun = "";
			if (tb_isopen.isChecked()) {
				carRun = "1";
			} else {
				carRun = "2";
			}
			// 是否需要装顶
			String carLiftString = "";
			if (carLift.isChecked()) {
				carLiftString = "1";
			} else {
				carLiftString = "2";
			}
			// 是否外送
			String carDeliveryString = "";
			if (carDelivery.isChecked()) {
				carDeliveryString = "1";
			} else {
				carDeliveryString = "2";
			}
			// 车辆类型：0不限，1骨架式，2全封闭式，3半封闭式，4救援车
			if (carTypeStr.equals("不限")) {
				carType = "0";
			} else if (carTypeStr.equals("骨架式")) {
				carType = "1";
			} else if (carTypeStr.equals("全封闭式")) {
				carType = "2";
			} else if (carTypeStr.equals("半封闭式")) {
				carType = "3";
			} else if (carTypeStr.equals("救援车")) {
				carType = "4";
			}
			// A second round of checks runs after the codes are built: receiver ID number, then
			// frame numbers, then user id.
			if(TextUtils.isEmpty(cardNo)){
				ToastUtil.show(mContext, "身份证号不能为空!");
			}else if(TextUtils.isEmpty(autonos)){
				ToastUtil.show(mContext, "车架号不能为空!");
			}else if (TextUtils.isEmpty(uid)) {
				ToastUtil.show(mContext, "用户的id不能为空!");
			} else {
				AsyncHttpClient client = AsyncHttpCilentUtil
						.getInstance(getApplicationContext());
				RequestParams p = new RequestParams();
				p.put("sender", sender);
				p.put("senderMobile", senderMobile);
				p.put("senderCompany", senderCompany);//发车方公司名
				p.put("receiver", receiver);
				p.put("receiverMobile", receiverMobile);
				p.put("receiverCompany", receiverCompany);
				p.put("fromPlace", fromPlace);
				p.put("senderAddress", senderAddress);
				p.put("destPlace", destPlace);
				p.put("receiverAddress", receiverAddress);
				p.put("fromDate", fromDateString);
				p.put("carModel", carModel);
				p.put("car", car);
				p.put("count", count);
				p.put("carCondition", carCondition);
				p.put("carRun", carRun);
				p.put("carDelivery", carDeliveryString);
				p.put("carLift", carLiftString);
				p.put("carType", carType);
				p.put("receiverCard", receiverCard);
				p.put("receiverCardImg", receiverCardImg);
				p.put("uid", uid);
				// autonos holds the frame-number string from ChooseAmountActivity or
				// setPlateidStr1, entries like "VIN:assessment" joined by commas.
				p.put("autonos", autonos);
				p.put("receiverAddressLocation", receiverAddressLocation);
				p.put("senderAddressLocation", startCarLat);
				// The company filter is sent only when at least one logistics company was picked;
				// substring removes the trailing comma, so "7,9," becomes "7,9".
				if (!ids.equals("")) {
					p.put("companyIds", ids.substring(0, ids.length() - 1));
				}
				client.post("http://app.carship.example/v2_2/order/createorder", p,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									hideProgress();
									JSONObject json = new JSONObject(content);
									// The server signals success with the string "true" in ok;
									// anything else shows its message field.
									if ("true".equals(json.getString("ok"))) {
										// Any open order list screen is finished before a new one
										// is started with action "entrust", so only one remains,
										// and this form closes itself.
										AppManager.getAppManager()
												.finishActivity(MyOrderFragment.class);
										ToastUtil.show(mContext,"询价成功");
										Intent entrustIntent = new Intent();
										entrustIntent.putExtra("action", "entrust");
										entrustIntent.setClass(mContext,
												MyOrderFragment.class);
										startActivity(entrustIntent);
										finish();
									} else {
										Toast.makeText(getApplicationContext(),
												json.getString("message"), 0)
												.show();
									}
								} catch (JSONException e) {
									hideProgress();
									Toast.makeText(getApplicationContext(),
											e.toString(), 0).show();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								// On transport failure only the progress indicator is hidden; the
								// form stays filled so the user can resend.
								hideProgress();
								super.onFailure(error, content);
							}
						});
			}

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
		titleBar.setTitleName("我要发车");

		titleBar.setMode(7);

		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);

		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCommit:
			// 发车
			onCommit();
			break;
		case R.id.start_car_layout:// 发车人信息
			// The current sender values are passed in so the child screen opens prefilled; its
			// reply uses the keys Name, phoneNumber and organization.
			Intent startIntent = new Intent(mContext,
					StartPeopleActivity.class);
			startIntent.putExtra("Name", linkedName);
			startIntent.putExtra("Number", phoneNumber);
			startIntent.putExtra("Company", senderCompany);
			startIntent.putExtra("Key", "FirstPage");
			startActivityForResult(startIntent, 100);
			break;
		case R.id.receive_car_layout:// 收车人信息
			// Receiver values including ID number and ID image are passed in; the reply returns
			// cardNo, cardImg and company.
			Intent receiveIntent = new Intent(mContext,
					ReceivedPeopleActivity.class);
			receiveIntent.putExtra("Name", linkeRdName);
			receiveIntent.putExtra("Number", phoneRNumber);
			receiveIntent.putExtra("Company", receiverCompany);
			receiveIntent.putExtra("cardNo", cardNo);
			receiveIntent.putExtra("cardImgUrl", cardImgUrl);
			receiveIntent.putExtra("Key", "FirstPage");
			startActivityForResult(receiveIntent, 200);
			break;
		case R.id.start_city_relay:// 发车地址
			Intent startCity = new Intent(mContext,
					ChooseStartCityActivity.class);
			// The visible detail and addressFDetail are sent as one string, matching what onCommit
			// submits.
			startCity.putExtra("city", address_start.getText());
			startCity.putExtra("cityAddress", address_start_detail.getText()
					.toString() + addressFDetail);
			startCity.putExtra("startCarLat", startCarLat);
			startActivityForResult(startCity, 300);
			break;
		case R.id.receive_city_relay:// 收车地址
			Intent receiveCity = new Intent(mContext,
					ChooseReceiveCityActivity.class);
			receiveCity.putExtra("city", address_end.getText());
			startActivityForResult(receiveCity, 400);
			break;
		case R.id.depart_car_date_layout:// 期望发车日期
			showTime();
			break;
		case R.id.depart_car_model_layout:// 车型
			Intent carModel = new Intent(mContext, AllBandActivity.class);
			startActivityForResult(carModel, 600);
			break;
		case R.id.depart_car_num_layout:// 车辆数量
			// The previous count and frame-number string are passed so the selection can be edited
			// rather than restarted.
			Intent chooseAmount = new Intent(mContext, ChooseAmountActivity.class);
			chooseAmount.putExtra("number", numberAuto);
			chooseAmount.putExtra("autono", autono);
			startActivityForResult(chooseAmount, 700);
			break;
		case R.id.cartype_dialog:// 选择车型
			showAlert();
			break;
		case R.id.rlLogis:// 选择物流公司
			startActivityForResult(new Intent(this,
					ChooseLogActivity.class), 20);
			break;
		default:

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only data is checked, not resultCode, so any child that returns a non-null intent
		// updates the fields.
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 发车人信息（姓名和电话）
		 */
		if (requestCode == 100 && data != null) {
			linkedName = data.getStringExtra("Name");
			phoneNumber = data.getStringExtra("phoneNumber");
			senderCompany=data.getStringExtra("organization");
			// The row shows name and phone separated by two spaces.
			departcar_start.setText(linkedName + "  " + phoneNumber);
		}
		/**
		 * 收车人信息（姓名和电话）
		 */
		if (requestCode == 200 && data != null) {
			linkeRdName = data.getStringExtra("Name");
			phoneRNumber = data.getStringExtra("phoneNumber");
			cardNo=data.getStringExtra("cardNo");
			cardImgUrl=data.getStringExtra("cardImg");
			receiverCompany=data.getStringExtra("company");
			// cardNo set here is required later by onCommit before the request is sent.
			departcar_receive.setText(linkeRdName + "  " + phoneRNumber);
		}
		// 发车地点-地址
		if (requestCode == 300 && data != null) {
			 cityS = data.getStringExtra("city");
			String address = data.getStringExtra("address");
			addressFDetail=data.getStringExtra("addressDetail");
			startCarLat =	data.getStringExtra("senderAddressLocation");
			address_start.setText(cityS);
			address_start_detail.setText(address);
		}
		// 目的地-地址
		if (requestCode == 400 && data != null) {
			cityE = data.getStringExtra("city");
			String address = data.getStringExtra("address");
			addressTDetail=data.getStringExtra("addressDetail");
			receiverAddressLocation =data.getStringExtra("receiverAddressLocation");
			// A destination in the start city is refused: the detail text is cleared and
			// address_end keeps its old value.
			if(address_start.getText().equals(cityE)){
				address_end_detail.setText("");
				ToastUtil.show(mContext, "暂不支持同城发车,请选择不同城市!");
			}else{
				address_end.setText(cityE);
				address_end_detail.setText(address);
			}
		}
		// 车型选择
		if (requestCode == 600 && data != null) {
			// An empty cartype extra means the picker returned brand, series and mode objects,
			// giving brand_model "<mode>款 <brand> <series>". Otherwise the plain cartype and brand
			// strings are used directly.
			if(TextUtils.isEmpty(data.getStringExtra("cartype"))){
				brand = (Brand) data.getSerializableExtra("brand");
				series = (SeriesEntity) data.getSerializableExtra("series");
				carModel = series.getModel();
				mode = (String) data.getSerializableExtra("mode");

				brand_model = mode + "款 " + brand.getCnname() + " "
						+ series.getCnname();
				car_model.setText(mode + "款 " + brand.getCnname() + " "
						+ series.getCnname() + "   " + series.getModel());
			}else{
				carModel = data.getStringExtra("cartype");
				brand_model=data.getStringExtra("brand");
				car_model.setText(data.getStringExtra("brand") + "  " + carModel);
			}
		}
		// 车辆数量
		else if (requestCode == 700 && data != null) {
			autono = data.getStringExtra("autono");
			numberAuto = data.getStringExtra("number");
			car_jhnum.setText(numberAuto);
		}// 物流公司选择
		else if (requestCode==20&&data!=null) {
			// The selection replaces the previous one, so both the list and ids are reset before
			// rebuilding; "A", "B" gives ids "idA,idB," and shows "A...".
			choose.clear();
			ids="";
			choose.addAll((Collection<? extends LogisEntity>) data.getSerializableExtra("data"));
			if(choose.size()>0){
				for(int i=0;i<choose.size();i++){
					ids=ids+choose.get(i).getCompanyId()+",";
				}
			}
			if(choose.size()>1){
				tvName.setText(choose.get(0).getCompanyName()+"...");
			}else if(choose.size()>0){
				tvName.setText(choose.get(0).getCompanyName());
			}
		}
	}

	// 日期
	private void showTime() {
		Date date = new Date();
		// The dialog receives the current time as yyyyMMddHHmmss as its starting value.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		DepartTimeDialog timeDialog = new DepartTimeDialog(this,
				R.style.TimeDialog);
		timeDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = timeDialog.getWindow().getAttributes();
		// Dividing by 1 makes the dialog as wide as the display.
		lp.width = display.getWidth() / 1; // 设置宽度
		timeDialog.getWindow().setAttributes(lp);
		timeDialog
				.setInterface(new DepartTimeDialog.ITimeDialog() {
					@Override
					public void setData(String text, String week) {
						car_date.setText(text + " " + week);
						fromDateString = text;
					}
				}, df.format(date));
	}

	// 车辆类型
	private void showAlert() {
		// Index order must match the codes 0 to 4 that onCommit assigns and toFillData reads back.
		final String[] carTypeArr = { "不限", "骨架式", "全封闭式", "半封闭式", "救援车" };

		DepartSingleDialog singleDialog = new DepartSingleDialog(this,
				R.style.TimeDialog);
		singleDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = singleDialog.getWindow().getAttributes();
		lp.width = display.getWidth() / 1; // 设置宽度
		singleDialog.getWindow().setAttributes(lp);
		singleDialog.setInterface(new DepartSingleDialog.ITimeDialog() {
			@Override
			public void setData(String text, int s) {
				cartype_tv.setText(text);
				position = s;
			}
		}, position, carTypeArr);

	}

	/**
	 * Returns today as yyyy-MM-dd, the shape getWeekByDateStr parses.
	 */
	private String getLocalYear() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * 根据日期获取星期 yyyy-mm-dd
	 * 
	 * @param strDate
	 * @return 星期
	 */
	public static String getWeekByDateStr(String strDate) {
		// Fixed character offsets read year 0-3, month 5-6 and day 8-9, so input must be exactly
		// yyyy-MM-dd; other shapes throw from substring or parseInt.
		int year = Integer.parseInt(strDate.substring(0, 4));
		int month = Integer.parseInt(strDate.substring(5, 7));
		int day = Integer.parseInt(strDate.substring(8, 10));

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so month 3 in the text is stored as 2.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);

		String week = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the cases map to Chinese
		// weekday names.
		int weekIndex = c.get(Calendar.DAY_OF_WEEK);
		switch (weekIndex) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
	}

	/**
	 * Fetches an existing order so the form can be reused; on success the order is stored in
	 * carData and list, and filling is handed to mHandler.
	 */
	private void getOrderData(String orderNo, String type) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		p.put("type", type);
		client.post("http://app.carship.example/v2_2/order/repeatorder", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<Car>() {
						}.getType();
						carData = new Gson()
								.fromJson(json.getString("res"), type);
						// autonoList is optional; without it list keeps its previous contents,
						// empty on first load.
						if (json.getJSONObject("res").has("autonoList")) {
							List<VIN> dataList = VIN
									.resloveCpListJ(json.getJSONObject("res")
											.getString("autonoList"));
							list.clear();
							list.addAll(dataList);
						}
						// Filling is done in mHandler so toFillData runs on the thread that owns
						// the views, after carData and list are set.
						mHandler.sendEmptyMessage(0);
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), 0).show();
					}
				} catch (JSONException e) {

					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Copies carData into both the private fields onCommit submits and the widgets, so a refilled
	 * order can be sent again unchanged; flag values other than "1" or "2" leave the defaults from
	 * findViews.
	 */
	private void toFillData() {
		departcar_start.setText(carData.getSender() + "  "
				+ carData.getSenderMobile());
		carModel = carData.getCarModel();
		brand_model = carData.getCar();
		
		linkedName=carData.getSender();
		phoneNumber=carData.getSenderMobile();
		senderCompany=carData.getSenderCompany();
		departcar_receive.setText(carData.getReceiver() + "  "
				+ carData.getReceiverMobile());
		linkeRdName=carData.getReceiver();
		phoneRNumber=carData.getReceiverMobile();
		receiverCompany=carData.getReceiverCompany();
		cardNo=carData.getReceiverCard();
		cardImgUrl=carData.getReceiverCardImg();
		address_start.setText(carData.getFromPlace());
		address_start_detail.setText(carData.getSenderAddress());
		startCarLat=carData.getSenderAddressLocation();
		receiverAddressLocation=carData.getReceiverAddressLocation();
		address_end.setText(carData.getDestPlace());
		address_end_detail.setText(carData.getReceiverAddress());
		car_model.setText(carData.getCar() + "  " + carModel);
		String carCondition = carData.getCarCondition();
		if (!TextUtils.isEmpty(carCondition)) {
			if (carCondition.equals("1")) {
				check1.setChecked(true);
				check2.setChecked(false);
			} else if (carCondition.equals("2")) {
				check1.setChecked(false);
				check2.setChecked(true);
			}
		}
		String carRun = carData.getCarRun();
		if (!TextUtils.isEmpty(carRun)) {
			if (carRun.equals("1")) {
				tb_isopen.setChecked(true);
			} else if (carRun.equals("2")) {
				tb_isopen.setChecked(false);
			}
		}
		String carLiftString = carData.getCarLift();
		if (!TextUtils.isEmpty(carLiftString)) {
			if (carLiftString.equals("1")) {
				carLift.setChecked(true);
			} else if (carLiftString.equals("2")) {
				carLift.setChecked(false);
			}
		}
		String carDeliveryString = carData.getCarDelivery();
		if (!TextUtils.isEmpty(carDeliveryString)) {
			if (carDeliveryString.equals("1")) {
				carDelivery.setChecked(true);
			} else if (carDeliveryString.equals("2")) {
				carDelivery.setChecked(false);
			}
		}
		
		// Entrust orders keep the type in carType, other orders in vehicleType; both use the same
		// 0 to 4 codes.
		if(!Util.isEmpty(orderType)&&orderType.equals("entrust"))
			carType=carData.getCarType();
		else
			carType=carData.getVehicleType();
			

		if (!TextUtils.isEmpty(carType)) {
			if (carType.equals("0")) {
				cartype_tv.setText("不限");
			} else if (carType.equals("1")) {
				cartype_tv.setText("骨架式");
			} else if (carType.equals("2")) {
				cartype_tv.setText("全封闭式");
			} else if (carType.equals("3")) {
				cartype_tv.setText("半封闭式");
			} else if (carType.equals("4")) {
				cartype_tv.setText("救援车");
			}
		}
		// For status "5" count and frame numbers are not restored, so the user must choose
		// vehicles again before onCommit will accept the order.
		if(!Util.isEmpty(carData.getStatus())&&carData.getStatus().equals("5")){
			
		}else{
			car_jhnum.setText(carData.getCount());
			numberAuto=carData.getCount();
			// Rebuilds the frame-number string from the parallel lists filled in mHandler just
			// before this call.
			autono = setPlateidStr1(vinLlist, valuationList);
		}
		
		

	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity; message 0 is the
	 * only one handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Each fetched entry adds its frame number and assessment at the same index,
				// keeping the two lists aligned.
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						vinLlist.add(list.get(i).getAutono());
						valuationList.add(list.get(i).getAssessment());
					}
				}
				toFillData();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Joins the entries with commas and no trailing comma, for example ["A","B"] gives "A,B"; an
	 * empty list gives "".
	 */
	private String setPlateidStr(ArrayList<String> selectedList) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < selectedList.size(); i++) {
			if (i == selectedList.size() - 1) {
				buffer.append(selectedList.get(i));
			} else {
				buffer.append(selectedList.get(i));
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
	/**
	 * Pairs each frame number with its assessment as "VIN:value" joined by commas, for example
	 * ["A","B"] with ["3",""] gives "A:3,B:0". Empty or unparseable values in earlier entries
	 * become 0. Both lists must be at least as long as selectedList.
	 */
	private String setPlateidStr1(ArrayList<String> selectedList,ArrayList<String> valuationList) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < selectedList.size(); i++) {
			if (i == selectedList.size() - 1) {
				if (TextUtils.isEmpty(valuationList.get(i))) {
					buffer.append(selectedList.get(i) + ":" + 0);
				} else {
					int assements = 0;
					try {
						assements = Integer.parseInt(valuationList.get(i));
						buffer.append(selectedList.get(i) + ":" + assements);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				int assements = 0;
				if (TextUtils.isEmpty(valuationList.get(i))) {

				} else {
					try {
						assements = Integer.parseInt(valuationList.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				buffer.append(selectedList.get(i) + ":" + assements);
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
}
