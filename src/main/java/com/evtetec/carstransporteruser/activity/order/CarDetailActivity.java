/*
 * Shows the vehicle details of an entrust order or a waybill. Type "0" reads an EntrustDetail
 * extra and any other type reads a TicketDetail; initView fills brand, model, count, condition and
 * drivability from whichever was read. Both paths call getVinList with the entrust number, and on
 * a good reply the VIN list is replaced and message 3 makes mHandler add one text row per VIN to
 * llMessage. For waybills with status "5", a handling code and image thumbnail may also appear,
 * and a tap opens ImagePagerActivity on the full image list.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.EntrustDetail;
import com.evtetec.carstransporteruser.entity.TicketDetail;
import com.evtetec.carstransporteruser.entity.VIN;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.image.ImagePagerActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:单车详情
 */
public class CarDetailActivity extends AbsFragmentActivity {

	private ImageView imgClose;
	private TextView title;

	private TextView car_brand;// 品牌
	private TextView car_model;// 型号
	private TextView car_amount;// 台数
	private TextView car_condition;// 车辆情况
	private TextView car_canRun;// 是否能开

	private LinearLayout llMessage;// vin信息

	/**
	 * Set only when type is "0"; otherwise ticketDetail holds the data, and later code picks which
	 * one to read by testing type again.
	 */
	private EntrustDetail detail = null;
	private TicketDetail ticketDetail;
	/**
	 * "0" means entrust order. getVinList tests for "1" to add an insurance id, and the handler
	 * treats every other value, null included, as a waybill.
	 */
	private String type;

	/**
	 * Filled by getVinList's reply and read by mHandler; it is cleared before each fill, but rows
	 * already added to llMessage stay.
	 */
	private ArrayList<VIN> vinListVIN = new ArrayList<>(); // vin列表
	private LinearLayout llHandle, llHan;// 车辆处理
	private TextView code_handle;// 车辆处理
	private ImageView img;// 图片
	private TextView tvNum;// 照片数量
	private RelativeLayout rlImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		initView();
	}

	private void initView() {

		// A null type falls into the else branch, so ticketDetail is read.
		type = getIntent().getStringExtra("type");
		if (type != null && type.equals("0")) {// 委托单
			detail = (EntrustDetail) getIntent().getSerializableExtra("data");
		} else {// 订单
			ticketDetail = (TicketDetail) getIntent().getSerializableExtra("data");
		}

		imgClose = (ImageView) findViewById(R.id.imgClose);

		title = (TextView) findViewById(R.id.title);
		title.setText("车辆详情");
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		car_brand = (TextView) findViewById(R.id.car_brand);
		car_model = (TextView) findViewById(R.id.car_model);
		car_amount = (TextView) findViewById(R.id.car_amount);
		car_condition = (TextView) findViewById(R.id.car_condition);
		car_canRun = (TextView) findViewById(R.id.car_canRun);
		llMessage = (LinearLayout) findViewById(R.id.llMessage);
		llHandle = (LinearLayout) findViewById(R.id.llHandle);
		code_handle = (TextView) findViewById(R.id.code_handle);
		img = (ImageView) findViewById(R.id.img);
		tvNum = (TextView) findViewById(R.id.tvNum);
		rlImg = (RelativeLayout) findViewById(R.id.rlImg);
		llHan = (LinearLayout) findViewById(R.id.llHan);

		if (type != null && type.equals("0")) {
			car_brand.setText(Util.isEmpty(detail.getCar()) ? "" : detail.getCar());
			car_model.setText(Util.isEmpty(detail.getCarModel()) ? "" : detail.getCarModel());
			// The count gets a unit suffix, so "3" shows "3台".
			car_amount.setText(Util.isEmpty(detail.getCount()) ? "" : detail.getCount() + "台");
			// Condition "1" shows a new commercial vehicle and any other non-empty value a used
			// car; carRun "1" shows drivable, other values not drivable.
			car_condition.setText(Util.isEmpty(detail.getCarCondition()) ? "" : detail.getCarCondition().equals("1") ? "新商品车" : "二手车");
			car_canRun.setText(Util.isEmpty(detail.getCarRun()) ? "" : detail.getCarRun().equals("1") ? "能开" : "不能开");
			getVinList(detail.getEntrustNo());
		} else {
			car_brand.setText(Util.isEmpty(ticketDetail.getCar()) ? "" : ticketDetail.getCar());
			car_model.setText(Util.isEmpty(ticketDetail.getCarModel()) ? "" : ticketDetail.getCarModel());
			car_amount.setText(Util.isEmpty(ticketDetail.getCount()) ? "" : ticketDetail.getCount() + "台");
			car_condition.setText(Util.isEmpty(ticketDetail.getCarCondition()) ? "" : ticketDetail.getCarCondition().equals("1") ? "新商品车" : "二手车");
			car_canRun.setText(Util.isEmpty(ticketDetail.getCarRun()) ? "" : ticketDetail.getCarRun().equals("1") ? "能开" : "不能开");
			getVinList(ticketDetail.getEntrustNo());
			// The handling section appears only for status "5" and only when a code or images
			// exist; a missing code then shows "--".
			if (ticketDetail.getStatus().equals("5")) {
				if (Util.isEmpty(ticketDetail.getCode()) && Util.isEmpty(ticketDetail.getImages())) {
					llHandle.setVisibility(View.GONE);
				} else {
					llHandle.setVisibility(View.VISIBLE);
					code_handle.setText(Util.isEmpty(ticketDetail.getCode()) ? "--" : ticketDetail.getCode());
					if (!Util.isEmpty(ticketDetail.getImages())) {
						// Images is a comma-separated list of paths, each prefixed with the
						// picture host, so "/a.jpg,/b.jpg" gives two URLs and the label "共2张".
						String[] imgs = ticketDetail.getImages().split(",");
						for (int i = 0; i < imgs.length; i++) {
							// imageList starts empty here, so adding at index i appends the URLs
							// in order.
							imageList.add(i, "http://picture.transport.example" + imgs[i]);
						}
						tvNum.setText("共" + imageList.size() + "张");
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CarDetailActivity.this, ImagePagerActivity.class);
								intent.putExtra("image_urls", imageList);
								intent.putExtra("image_index", 0);
								startActivity(intent);
							}
						});

						// Only the first image goes into the thumbnail; the pager gets every URL
						// and opens at index 0.
						ImageLoader.getInstance().displayImage("http://picture.transport.example" + imgs[0],
								img, MyImageLoader.MyDisplayImageOptions());
					} else {
						// When only a code exists, the image row and thumbnail are hidden while
						// llHandle stays visible.
						llHan.setVisibility(View.GONE);
						rlImg.setVisibility(View.GONE);
					}
				}
			} else {
				llHandle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Although declared after initView, this field initializer runs when the activity is
	 * constructed, before onCreate, so initView can fill the list.
	 */
	private ArrayList<String> imageList = new ArrayList<>();

	/**
	 * 根据委托单单号获取vin码
	 */
	protected void getVinList(String orderNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// insuranceId is sent only for type "1" with a non-empty pinsuranceId; in every other case
		// only orderNo is posted.
		if (type != null && type.equals("1")) {
			if (!Util.isEmpty(ticketDetail.getPinsuranceId())) {
				p.put("insuranceId", ticketDetail.getPinsuranceId());
			}
		}
		p.put("orderNo", orderNo);

		client.post("http://app.transport.example/v2_2/autono/autonolist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// This local Type hides the type field inside the callback; the TypeToken
						// lets Gson build an ArrayList of VIN from the res text.
						Type type = new TypeToken<ArrayList<VIN>>() {
						}.getType();
						Gson gson = new Gson();

						ArrayList<VIN> dataList = gson.fromJson(json.getString("res"), type);
						vinListVIN.clear();
						vinListVIN.addAll(dataList);

						// Rows are built in mHandler under message 3 rather than in this callback.
						mHandler.sendEmptyMessage(3);

					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply shows the exception text as a toast, while a network
					// failure shows nothing.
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
	 * vin码展示
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 3:
				// Entrust rows read "VIN  |  ￥assessment", with "— —" when the assessment is
				// empty.
				if (type != null && type.equals("0")) {//委托单
					LinearLayout ll = (LinearLayout) findViewById(R.id.llMessage);
					if (vinListVIN.size() > 0) {
						for (int i = 0; i < vinListVIN.size(); i++) {
							TextView textView = new TextView(CarDetailActivity.this);
							textView.setTextColor(getResources().getColor(R.color.c666666));
							textView.setTextSize(14);
							textView.setPadding(0, 20, 0, 0);

							textView.setText(vinListVIN.get(i).getAutono() + "" + "  |  "
									+ (Util.isEmpty(vinListVIN.get(i).getAssessment()) ? "— —" : "￥" + vinListVIN.get(i).getAssessment() + ""));
							ll.addView(textView);
						}
					}
				} else {//运单
					// llMessage is looked up again here instead of using the field; both refer to
					// the same layout id.
					LinearLayout ll = (LinearLayout) findViewById(R.id.llMessage);
					if (vinListVIN.size() > 0) {
						for (int i = 0; i < vinListVIN.size(); i++) {
							TextView textView = new TextView(CarDetailActivity.this);
							textView.setTextColor(getResources().getColor(R.color.c666666));
							textView.setTextSize(14);
							textView.setPadding(0, 20, 0, 0);

							// Waybill rows add a third column with the insurance price at two
							// decimals, so "85.5" gives "￥85.50". That column shows "— —" when the
							// waybill has no pinsurance id or the VIN has no price.
							DecimalFormat df = new DecimalFormat("######0.00");
							if (Util.isEmpty(ticketDetail.getPinsuranceId()) || Util.isEmpty(vinListVIN.get(i).getInsurancePrice())) {
								textView.setText(vinListVIN.get(i).getAutono() + "" + "  |  "
										+ (Util.isEmpty(vinListVIN.get(i).getAssessment()) ? "— —" : "￥" + vinListVIN.get(i).getAssessment() + "") + "  |  " + "— —" + "");
							} else {
								textView.setText(vinListVIN.get(i).getAutono() + "" + "  |  "
										+ (Util.isEmpty(vinListVIN.get(i).getAssessment()) ? "— —" : "￥" + vinListVIN.get(i).getAssessment() + "") + "  |  "
										+ "￥" + df.format(Double.parseDouble(vinListVIN.get(i).getInsurancePrice())) + "");
							}

							ll.addView(textView);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

}
