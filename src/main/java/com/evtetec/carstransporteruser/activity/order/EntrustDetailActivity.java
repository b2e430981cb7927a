/*
 * Shows one entrust order fetched from the server by the order number passed in the "orderNo"
 * extra. onCreate binds views and click listeners, then getTicketDetail posts the request. On a
 * successful reply the parsed EntrustDetail is stored in detail, and message 0 to mHandler makes
 * setDataToView fill the screen according to the status code. Clicks fold the car, sender and
 * receiver sections with a rotating arrow, or, while status is "1", open the quote or cancel
 * screens, whose result closes this one. Back navigation starts MainSliderActivity first when
 * App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.OfferActivity;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.EntrustDetail;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrustDetailActivity extends AbsActivity implements
				View.OnClickListener {
	/**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * 标题右侧按钮
	 */
	private TextView titleRightText;

	/**
	 * 头部
	 */
	private RelativeLayout statusLayout;
	/**
	 * Arrow in the status header; setDataToView hides it for every non-empty status other than
	 * "1".
	 */
	private ImageView ststusArrow;

	/**
	 * First status line; it holds the whole status message, or only the leading word when a quote
	 * count is split over three views.
	 */
	private TextView statusText1;
	/** 询价单 已有多少家报价 */
	private TextView statusText2;
	/**
	 * Trailing text of the quote count line; it is made visible only when a count is present.
	 */
	private TextView statusText3;

	/**
	 * 单号
	 */
	private TextView orderNo;
	/**
	 * 下单时间
	 */
	private TextView orderTime;
	/**
	 * 出发城市
	 */
	private TextView startCity;
	/**
	 * 目的地
	 */
	private TextView arriveCity;
	/**
	 * 车型
	 */
	private TextView carBrand;
	/**
	 * 车型布局
	 */
	private RelativeLayout carBrandLayout;
	/**
	 * Number of cars, shown with a unit suffix appended to the count.
	 */
	private TextView carAmount;
	/**
	 * 取车到家
	 */
	private TextView getCarHome;
	/**
	 * 交车到家
	 */
	private TextView handleCarHome;
	/**
	 * 出发时间
	 */
	private TextView startTime;
	/**
	 * 期望运输车型
	 */
	private TextView exteptedTrackType;
	/**
	 * 发货人
	 */
	private TextView sender;
	/**
	 * 手机
	 */
	private TextView senderMobile;
	/**
	 * 发货单位
	 */
	private TextView senderCompany;
	/**
	 * 出发地址
	 */
	private TextView sendererAddr;
	/**
	 * 收货人
	 */
	private TextView receiver;
	/**
	 * 手机
	 */
	private TextView receiverMobile;
	/**
	 * 收货单位
	 */
	private TextView receiverCompany;
	/**
	 * 身份证号
	 */
	private TextView receiverIdentity;
	/**
	 * idCard
	 */
	private TextView idCard;
	/**
	 * 到达地址
	 */
	private TextView receiverAddr;

	/** 车辆信息 */
	private RelativeLayout carInfoLayout;
	/** 发货人 */
	private RelativeLayout senderLayout;
	/** 收货人 */
	private RelativeLayout receiverLayout;

	/** 时间布局 */
	private LinearLayout timeLayout;

	/**
	 * Title bar action area; its clicks reach onClick under R.id.action_go_wrapper to cancel a
	 * status "1" order.
	 */
	private RelativeLayout cancelLayout;

	/**
	 * Only touched by onConfigurationChanged, which clears its animation along with the other
	 * arrows.
	 */
	private ImageView payArrow;
	/**
	 * Arrows rotated by operatingAnim when their section is toggled; the drawable flips between
	 * the up and down icons to match the content's visibility.
	 */
	private ImageView carArrow;
	private ImageView senderArrow;
	private ImageView receiverArrow;

	/**
	 * Foldable content of the car, sender and receiver sections; its visibility is the toggle
	 * state that onClick reads.
	 */
	private LinearLayout carContent;
	private LinearLayout senderContent;
	private LinearLayout receiverContent;
	/**
	 * 委托实体
	 */
	private EntrustDetail detail;

	/** 三角翻转动画 */
	private Animation operatingAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_detail);
		// Views must be found before setListener attaches listeners to them.
		initView();
		setListener();
		if (getIntent() != null) {
			// The request is sent only when a non-empty order number arrives; otherwise detail
			// stays null and the screen keeps its layout defaults.
			if (!Util.isEmpty(getIntent().getStringExtra("orderNo"))) {
				getTicketDetail(getIntent().getStringExtra("orderNo"));
			}
		}
		// Only clicks use the animation, so loading it after the request is started is enough.
		initAnimation();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		operatingAnim = AnimationUtils.loadAnimation(this,
						R.anim.order_detail_rotate);
		// 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
		operatingAnim.setFillEnabled(true);
		operatingAnim.setFillAfter(true);
		operatingAnim.setFillBefore(false);
		// Reverse repeat only takes effect if the loaded animation resource gives it a repeat
		// count.
		operatingAnim.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
		statusText1 = (TextView) findViewById(R.id.status_text_1);
		statusText2 = (TextView) findViewById(R.id.status_text_2);
		statusText3 = (TextView) findViewById(R.id.status_text_3);
		orderNo = (TextView) findViewById(R.id.order_no);
		ststusArrow = (ImageView) findViewById(R.id.status_arrow);
		orderTime = (TextView) findViewById(R.id.order_time);
		startCity = (TextView) findViewById(R.id.start_city);
		arriveCity = (TextView) findViewById(R.id.arrive_city);
		carBrand = (TextView) findViewById(R.id.car_brand);
		carAmount = (TextView) findViewById(R.id.car_amount);
		getCarHome = (TextView) findViewById(R.id.get_car_home);
		handleCarHome = (TextView) findViewById(R.id.handle_car_home);
		startTime = (TextView) findViewById(R.id.start_time);
		exteptedTrackType = (TextView) findViewById(R.id.excepted_track_type);

		sender = (TextView) findViewById(R.id.sender);
		senderMobile = (TextView) findViewById(R.id.sender_phone);
		senderCompany = (TextView) findViewById(R.id.sender_company);
		sendererAddr = (TextView) findViewById(R.id.sender_address);
		receiver = (TextView) findViewById(R.id.receiver);
		receiverMobile = (TextView) findViewById(R.id.receiver_phone);
		receiverCompany = (TextView) findViewById(R.id.receiver_company);
		receiverIdentity = (TextView) findViewById(R.id.identity_no);
		idCard = (TextView) findViewById(R.id.idCard);
		receiverAddr = (TextView) findViewById(R.id.receiver_address);

		carInfoLayout = (RelativeLayout) findViewById(R.id.car_info_layout);
		senderLayout = (RelativeLayout) findViewById(R.id.sender_layout);
		receiverLayout = (RelativeLayout) findViewById(R.id.receiver_layout);

		timeLayout = (LinearLayout) findViewById(R.id.time_layout);

		payArrow = (ImageView) findViewById(R.id.pay_arrow);
		carArrow = (ImageView) findViewById(R.id.car_arrow);
		senderArrow = (ImageView) findViewById(R.id.sender_arrow);
		receiverArrow = (ImageView) findViewById(R.id.receiver_arrow);

		carContent = (LinearLayout) findViewById(R.id.car_info_content);
		senderContent = (LinearLayout) findViewById(R.id.sender_info_content);
		receiverContent = (LinearLayout) findViewById(R.id.receiver_info_content);

		carBrandLayout = (RelativeLayout) findViewById(R.id.car_brand_layout);

	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		statusLayout.setOnClickListener(this);
		carInfoLayout.setOnClickListener(this);
		senderLayout.setOnClickListener(this);
		receiverLayout.setOnClickListener(this);
		carBrandLayout.setOnClickListener(this);
	}

	/**
	 * 待派单详情
	 */
	private void getTicketDetail(String ticketNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil
						.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The server receives the order number together with type "entrust" to select this kind of
		// detail.
		p.put("orderNo", ticketNo);
		p.put("type", "entrust");
		client.post("http://app.example/v2_2/order/orderinfo", p,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String res) {
								super.onSuccess(res);
								try {
									JSONObject json = new JSONObject(res);
									// The "ok" field is read as a string, so only the text true
									// counts as success; any other value shows the reply's
									// "message" as a toast.
									if ("true".equals(json.getString("ok"))) {
										Type type = new TypeToken<EntrustDetail>() {
										}.getType();
										Gson gson = new Gson();
										// The "res" field is a JSON string that Gson maps onto
										// EntrustDetail; binding is left to mHandler instead of
										// being done inside this callback.
										detail = gson.fromJson(
														json.getString("res"),
														type);
										mHandler.sendEmptyMessage(0);

									} else {
										Toast.makeText(
														getApplicationContext(),
														json.getString("message"),
														Toast.LENGTH_SHORT)
														.show();
									}

								} catch (JSONException e) {
									// A reply missing ok, res or message lands here and only shows
									// the exception text; detail keeps its previous value.
									Toast.makeText(getApplicationContext(),
													e.toString(),
													Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(Throwable error, String content) {
								// A failed request shows nothing and leaves the screen unbound.
								super.onFailure(error, content);
							}

						});
	}

	/**
	 * Created on the activity's thread, so it runs there; message 0 is the only one acted on, and
	 * it triggers setDataToView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setDataToView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 报价 */
		case R.id.status_layout:
			// Opens the quote list only for a loaded order in status "1"; request code 1005 goes
			// with the 1005 result checked in onActivityResult.
			if (detail != null && !Util.isEmpty(detail.getStatus())) {
				if (detail.getStatus().equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("orderNo", detail.getEntrustNo());
					intent.setClass(EntrustDetailActivity.this,
									OfferActivity.class);
					startActivityForResult(intent, 1005);
				}
			}
			break;
		case R.id.car_info_layout:
			// One animation object is shared by all arrows; the icon swap below sets the direction
			// that remains.
			carArrow.startAnimation(operatingAnim);
			if (carContent.getVisibility() == View.VISIBLE) {
				carArrow.setImageResource(R.drawable.order_arrow_down);
				carContent.setVisibility(View.GONE);
			} else {
				carArrow.setImageResource(R.drawable.order_arrow_up);
				carContent.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.car_brand_layout:
			Intent intent = new Intent();
			// Passes the whole detail object under "data" with type "0" to CarDetailActivity.
			intent.putExtra("data", detail);
			intent.putExtra("type", "0");
			intent.setClass(this, CarDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.receiver_layout:
			receiverArrow.startAnimation(operatingAnim);
			if (receiverContent.getVisibility() == View.VISIBLE) {
				receiverArrow.setImageResource(R.drawable.order_arrow_down);
				receiverContent.setVisibility(View.GONE);
			} else {
				receiverArrow.setImageResource(R.drawable.order_arrow_up);
				receiverContent.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sender_layout:
			senderArrow.startAnimation(operatingAnim);
			if (senderContent.getVisibility() == View.VISIBLE) {
				senderArrow.setImageResource(R.drawable.order_arrow_down);
				senderContent.setVisibility(View.GONE);
			} else {
				senderArrow.setImageResource(R.drawable.order_arrow_up);
				senderContent.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.action_go_wrapper:
			// Cancelling is offered only for a status "1" order; request code 1004 goes with the
			// 1004 result checked in onActivityResult.
			if (detail != null) {
				if (detail.getStatus().equals("1")) {
					Intent intent1 = new Intent();
					intent1.putExtra("ticketNo", detail.getEntrustNo());
					intent1.putExtra("type", "entrust");
					intent1.setClass(this, CancelOrderActivity.class);
					startActivityForResult(intent1, 1004);
				}
			}

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Because fill-after leaves arrows rotated, a configuration change clears the animation
		// from all four arrows; the icons set on toggle stay.
		if (operatingAnim != null) {
			receiverArrow.clearAnimation();
			senderArrow.clearAnimation();
			carArrow.clearAnimation();
			payArrow.clearAnimation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a child screen returns result code 1004 or 1005 with a data
		// intent; any other result keeps it open.
		if (data != null) {
			if (resultCode == 1004) {
				finish();
			} else if (resultCode == 1005) {
				finish();
			}
		}
	}

	/** 数据赋值到View */
	private void setDataToView() {
		// The title views used below are found in initTitleBar, so titleText and titleRightText
		// must be set there before a reply is bound.
		if (detail != null) {
			if (!Util.isEmpty(detail.getStatus())) {
				// Status "0" shows the cancel title and a reason line, using the formatted reason
				// when one exists and a fixed text otherwise.
				if (detail.getStatus().equals("0")) {
					titleText.setText(getResources().getString(R.string.cancel));
					String cancelReason = "";
					if (!Util.isEmpty(detail.getReason())) {
						cancelReason = String
										.format(getString(R.string.status_cancel_reason),
														detail.getReason());
					} else {
						cancelReason = getString(R.string.status_cancel_reason_1);
					}
					statusText1.setText(cancelReason);
					ststusArrow.setVisibility(View.GONE);
				} else if (detail.getStatus().equals("1")) {
					titleText.setText("等待报价");
					titleRightText.setText("取消订单");
					// With no quote count only the first line is used; with one, the count sits in
					// its own view between the two text parts.
					if (Util.isEmpty(detail.getQuoteCount())) {
						statusText1.setText("已有0人报价");
					} else {
						statusText2.setVisibility(View.VISIBLE);
						statusText3.setVisibility(View.VISIBLE);
						statusText1.setText("已有");
						statusText2.setText(detail.getQuoteCount());
						statusText3.setText("家报价");
					}

				} else {
					// Any other non-empty status code gets the expired title and message.
					ststusArrow.setVisibility(View.GONE);
					titleText.setText("已过期");
					statusText1.setText("订单已过期，如需发车，请重新发布");
				}
			}

			// Each text field below replaces the layout text with an empty string when its value
			// is empty.
			orderNo.setText(Util.isEmpty(detail.getEntrustNo()) ? ""
							: "单号：" + detail.getEntrustNo());
			// Removes ".0" from the created time text, e.g. "12:30:00.0" becomes "12:30:00".
			orderTime
							.setText(Util.isEmpty(detail.getCreatedTime()) ? ""
											: detail.getCreatedTime().replace(
															".0", ""));
			startCity.setText(Util.isEmpty(detail.getFromPlace()) ? ""
							: detail.getFromPlace());
			arriveCity.setText(Util.isEmpty(detail.getDestPlace()) ? ""
							: detail.getDestPlace());
			// 取消和待报价隐藏时间
			if (detail.getStatus().equals("0")
							|| detail.getStatus().equals("1")) {
				timeLayout.setVisibility(View.GONE);
			}
			carBrand.setText(Util.isEmpty(detail.getCar()) ? "" : detail
							.getCar());
			carAmount
							.setText(Util.isEmpty(detail.getCount()) ? ""
											: detail.getCount() + "台");
			startTime
							.setText(Util.isEmpty(detail.getFromDate()) ? ""
											: getTimeStr(detail.getFromDate()));

			// Flag "1" shows the yes text and any other non-empty value shows no; the same rule
			// applies to delivery below.
			getCarHome.setText(Util.isEmpty(detail.getCarLift()) ? "" : detail
							.getCarLift().equals("1") ? "是" : "否");
			handleCarHome.setText(Util.isEmpty(detail.getCarDelivery()) ? ""
							: detail.getCarDelivery().equals("1") ? "是" : "否");
			exteptedTrackType.setText(Util.isEmpty(detail.getCarType()) ? ""
							: getTrackType(detail.getCarType()));

			sender.setText(Util.isEmpty(detail.getSender()) ? "" : detail
							.getSender());
			senderMobile
							.setText(Util.isEmpty(detail.getSenderMobile()) ? ""
											: detail.getSenderMobile());
			if (!Util.isEmpty(detail.getSenderCompany())) {
				senderCompany.setText(detail.getSenderCompany());
			} else {
				senderCompany.setVisibility(View.GONE);
			}
			// The address line puts the start place in front of the street address; with no street
			// address the view is hidden.
			if (!Util.isEmpty(detail.getSenderAddress())) {
				sendererAddr.setText(detail.getFromPlace()
								+ detail.getSenderAddress());
			} else {
				sendererAddr.setVisibility(View.GONE);
			}

			receiver.setText(Util.isEmpty(detail.getReceiver()) ? ""
							: detail.getReceiver());
			receiverMobile
							.setText(Util.isEmpty(detail.getReceiverMobile()) ? ""
											: detail.getReceiverMobile());

			// Masks the receiver card number as its first six characters, ten asterisks and its
			// last two; an 18-character number keeps its length, 6 + 10 + 2.
			receiverIdentity.setText(Util.isEmpty(detail.getReceiverCard()) ? ""
							: detail.getReceiverCard().substring(0, 6)
											+ "**********"
											+ detail.getReceiverCard()
															.substring(
																			detail.getReceiverCard()
																							.length() - 2,
																			detail.getReceiverCard()
																							.length()));
			if (!Util.isEmpty(detail.getReceiverCompany())) {
				receiverCompany.setText(detail.getReceiverCompany());
			} else {
				receiverCompany.setVisibility(View.GONE);
			}
			if (!Util.isEmpty(detail.getReceiverAddress())) {
				receiverAddr.setText(detail.getDestPlace()
								+ detail.getReceiverAddress());
			} else {
				receiverAddr.setVisibility(View.GONE);
			}
			// The ID card marker is only made visible here and never hidden, so without an image
			// it keeps its layout visibility.
			if (!Util.isEmpty(detail.getReceiverCardImg())) {
				idCard.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 运输车型 1 2 3 4
	 */
	private String getTrackType(String type) {
		// Codes "1" to "4" map to four truck body labels; any other code shows the unrestricted
		// label.
		return type.equals("1") ? "骨架式" : type.equals("2") ? "全封闭式"
						: type.equals("3") ? "半封闭式" : type.equals("4") ? "救援车"
										: "不限";
	}

	/**
	 * 时间时效型 1 2 3 4
	 */
	public static String getTimeStr(String time, String timeType) {
		String timeStr = "";
		// Type "1" treats time as a number of days, e.g. "3" becomes a text meaning within 3 days
		// after the deal.
		if (timeType.equals("1")) {
			timeStr = "成交后" + time + "天内";
		} else if (timeType.equals("2")) {
			// Types "2" and "3" swap dashes for dots, with type "3" adding a "before" suffix; an
			// unknown type returns an empty string.
			timeStr = time.replace("-", ".");
		} else if (timeType.equals("3")) {
			timeStr = time.replace("-", ".") + "之前";
		} else if (timeType.equals("4")) {
			// Type "4" expects two dates split by one space, like "yyyy-MM-dd yyyy-MM-dd", and
			// keeps characters 5 to 9 of each, giving "MM.dd-MM.dd"; any other shape or too short
			// a part falls back to the whole text with dots.
			String[] timeStr1 = time.split(" ");
			try {
				if (timeStr1.length == 2) {
					if (!Util.isEmpty(timeStr1[0])
									&& !Util.isEmpty(timeStr1[1])) {
						timeStr = timeStr1[0].replace("-", ".").substring(5,
										10)
										+ "-"
										+ timeStr1[1].replace("-", ".")
														.substring(5, 10);
					} else {
						timeStr = time.replace("-", ".");
					}
				} else {
					timeStr = time.replace("-", ".");
				}
			} catch (StringIndexOutOfBoundsException e) {
				timeStr = time.replace("-", ".");
				e.printStackTrace();
			}
		}
		return timeStr;
	}

	/**
	 * 处理出发时间
	 */
	private String getTimeStr(String time) {
		// Keeps the first ten characters, a yyyy-MM-dd date, and appends Util.getWeek of the full
		// text; text shorter than ten characters is returned unchanged.
		if (time.length() > 9) {
			String time1 = time.substring(0, 10);
			return time1 + " " + Util.getWeek(time);
		}
		return time;
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		// When App.isStart is false the main screen is started before this one closes.
		if (!App.isStart) {
			doActivity(MainSliderActivity.class);
		}
		finish();
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf7f7f7));
		titleText = ((TextView) titleBar.findViewById(R.id.title_name));
		titleText.setTextColor(getResources().getColor(R.color.black));
		// Default title, overwritten by setDataToView once a non-empty status is loaded.
		titleText.setText("待派单");
		// The right text stays empty until status "1" fills it with the cancel text.
		titleRightText = ((TextView) titleBar.findViewById(R.id.action_word));
		titleRightText.setTextColor(getResources().getColor(R.color.black));
		cancelLayout = ((RelativeLayout) titleBar
						.findViewById(R.id.action_go_wrapper));
		// Title bar clicks are routed to this activity's onClick.
		cancelLayout.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down the same way as onBackAction, and returning true consumes it
		// so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!App.isStart) {
				doActivity(MainSliderActivity.class);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
