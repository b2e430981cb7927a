/*
 * Shows a transport order for one chosen quote, lets the user set payment mode, insured vehicles
 * and a voucher, and then places the order. initView wires the views and starts three POST
 * requests: the deposit figure, the vehicle list and the order detail. Each reply is stored in a
 * field and then signalled to mHandler by a message code (4, 3 and 0). Rendering the detail starts
 * a fourth request for the insurance list (code 1). Every total derives from shared fields: the
 * quote price, the insurance sum, the voucher amount and fronMoney. These are recomputed by the
 * checkbox listener, by onActivityResult and by calInsurances, and acceptOrder posts them to the
 * place-order endpoint.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MyOrderFragment;
import com.evtetec.carstransporteruser.activity.dialog.RechargeDialog;
import com.evtetec.carstransporteruser.activity.wallet.VoucherActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.EntrustDetail;
import com.evtetec.carstransporteruser.entity.Insurance;
import com.evtetec.carstransporteruser.entity.Quote;
import com.evtetec.carstransporteruser.entity.VIN;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认下单页面
 */
public class ConfirmOrderActivity extends AbsFragmentActivity implements
		View.OnClickListener {

	private ImageView imgClose;// 关闭
	private TextView title; // 标题
	private LinearLayout llPayType; // 修改支付方式
	// --------------报价信息----------------
	private RelativeLayout rlCompany;// 公司信息
	private TextView company_name; // 公司名称
	private TextView qPrice; // 运费
	private TextView pickTime; // 提车时间
	private TextView arriveTime; // 到达时间
	private RelativeLayout rlCarLayout;
	private TextView place; // 路线
	private TextView orderNo; // 订单号

	// -------------- 发送方收取方信息----------------
	private TextView sender; // 发送方
	private TextView senderMobile; // 发送方手机号
	private TextView senderCompany; // 发送方公司
	private TextView sendererAddr; // 发送方地址
	private TextView identity; // 发送方身份证
	private TextView receiver; // 接收方
	private TextView receiverMobile; // 接收方手机号
	private TextView receiverCompany; // 接收方公司
	private TextView receiverIdentity; // 接收方身份证
	private TextView receiverAddr; // 接收方地址
	private ImageView idCard; // 身份证
	private CheckBox insuranceCheck; // 运输保险
	private TextView transInsurance; // 运输保险费用
	private RelativeLayout insuranceLayout;// 保险投保信息
	private TextView insuranceNum; // 保险数量
	private LinearLayout insurance_layout;
	private TextView needPay; // 运费
	private TextView insurance; // 客服代投保险

	// 全额支付 定金支付切换
	private RelativeLayout rlEarnest;// 定金
	private RelativeLayout rlWk;// 尾款
	private RelativeLayout rlVoucher;// 代金券
	private TextView tvType;// 显示换切换后支付方式
	private TextView p_voucher; // 使用代金券的金额
	private TextView tvTips;// 定金支付阐述
	/**
	 * Holds the agreement sentence that setDataToView builds with two clickable ranges.
	 */
	private TextView tv;
	/**
	 * Shows fronMoney once mHandler case 4 has computed it.
	 */
	private TextView dj;// 定金金额
	/**
	 * Shows finalPayment, which is the quote price minus fronMoney, with insurance not included.
	 */
	private TextView wk;// 尾款金额

	// 立即下单栏
	private ImageView com_ic_right; // 代金券右键头
	private TextView tvTip;// 无代金券提示
	/**
	 * Shows the order total: quote price plus applied insurance, less the voucher in full-payment
	 * mode. It shows ￥0.00 when that figure formats as negative.
	 */
	private TextView totalAmount;// 总价格(立即下单栏实付)
	/**
	 * Shows the amount due now. In deposit mode acceptOrder parses this text back as realPay, so
	 * its "￥" prefix and number format are part of the request.
	 */
	private TextView tvTotal;
	private TextView tvTypeName;
	private TextView tvCarName;// 车型信息
	private TextView carType;// 车型类型
	private TextView startTime;// 发车时间
	private TextView getCarHome;// 是否上门取车
	private TextView handleCarHome;// 是否上门交车
	private TextView tvDsc;// 运输保险描述
	private TextView tvAccept;// 接受订单
	private ImageView line;

	/**
	 * Only "1" and "2" are assigned. Every total branch compares against "1", so any other value
	 * takes the deposit-style display.
	 */
	private String type = "1"; // 支付方式 1全款 2定金
	private EntrustDetail detail;
	private Quote quote;
	private String entrustId;
	/**
	 * The vehicles chosen for insurance. mHandler case 3 fills it with copies of every entry in
	 * vinListVIN, and request 440 replaces it. acceptOrder serialises it through
	 * getTransInsuranceStr.
	 */
	private ArrayList<VIN> vinList = new ArrayList<VIN>(); //支付选中的车辆信息
	/**
	 * Every vehicle of the order, as returned by getVinList. The checkbox listener and
	 * calInsurances sum its insurance prices.
	 */
	private ArrayList<VIN> vinListVIN = new ArrayList<VIN>(); //全部车辆信息

	/**
	 * Replaced by getInsuranceList. Only the first entry's description is used, in calInsurances.
	 */
	private ArrayList<Insurance> insuranceList = new ArrayList<Insurance>();
	private Insurance insuranceItem;

	/**
	 * Starts true, but calInsurances sets it false. Only the checkbox listener sets it true again,
	 * and acceptOrder sends insurance parameters only while it is true.
	 */
	private boolean checkInsurance = true;// 是否选中保险
	/**
	 * The formatted insurance sum for the vehicles last counted. Unlike totalInsurances, it keeps
	 * the sum even while the box is unchecked.
	 */
	private String transInsuranceStr = ""; // 总的保险费用

	/**
	 * Quote price plus totalInsurances, before any voucher. Request 439 and request 444 reuse it
	 * without recomputing it.
	 */
	private double totalDouble = 0;
	/**
	 * The quote price alone, parsed as 0 when the price is empty.
	 */
	private double totalPrice = 0;

	/**
	 * An empty string means no voucher is applied. Request 439 clears it whenever the payment mode
	 * changes.
	 */
	private String voucherId = ""; // 代金券id
	/**
	 * Kept as the string returned by VoucherActivity and parsed with Double.parseDouble wherever
	 * totals are recomputed.
	 */
	private String voucherAmount = "";// 真实支付代金券的值
	/**
	 * Set false when the quote price is below 1000. The voucher row then does not open
	 * VoucherActivity.
	 */
	private boolean imgEnable = false;// 用来判断右键头是否可点击
	/**
	 * The pattern gives at least one integer digit and exactly two decimals. For example, 1234.5
	 * formats as "1234.50" and 0 formats as "0.00".
	 */
	private DecimalFormat decimalFormat;
	
	/**
	 * Raw "res" text from getDepos. mHandler case 4 divides the quote price by it.
	 */
	private String dep=""; //预付款比例
	/**
	 * Stays 0.00 until mHandler case 4 parses both numbers successfully.
	 */
	private Double fronMoney  = 0.00 ; //预付款金额
	private Double finalPayment  = 0.00; //尾款
	/**
	 * Reset to 0.0 at the start of each recomputation and forced to 0.0 whenever the box is
	 * unchecked, so it holds only insurance that is actually applied.
	 */
	private Double totalInsurances  = 0.00; //保险费
	/**
	 * Sent as "amount" by acceptOrder, and in full-payment mode also as "realPay". It can hold a
	 * negative figure even while the views show ￥0.00.
	 */
	private String totalAmountStr ;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		// Must run after setContentView, because every findViewById in initView reads the inflated
		// activity_confirm_order layout.
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		decimalFormat = new DecimalFormat("######0.00");
		imgClose = (ImageView) findViewById(R.id.imgClose);
		title = (TextView) findViewById(R.id.title);
		llPayType = (LinearLayout) findViewById(R.id.llPayType);
		title.setText("确认下单");
		tvType = (TextView) findViewById(R.id.tvType);

		company_name = (TextView) findViewById(R.id.company_name);
		qPrice = (TextView) findViewById(R.id.qPrice);
		orderNo = (TextView) findViewById(R.id.orderNo);
		pickTime = (TextView) findViewById(R.id.pick_time);
		arriveTime = (TextView) findViewById(R.id.arrive_time);
		place = (TextView) findViewById(R.id.place);
		sender = (TextView) findViewById(R.id.sender);
		senderMobile = (TextView) findViewById(R.id.sender_phone);
		senderCompany = (TextView) findViewById(R.id.sender_company);
		sendererAddr = (TextView) findViewById(R.id.sender_address);
		identity = (TextView) findViewById(R.id.no);
		receiver = (TextView) findViewById(R.id.receiver);
		receiverMobile = (TextView) findViewById(R.id.receiver_phone);
		receiverCompany = (TextView) findViewById(R.id.receiver_company);
		receiverIdentity = (TextView) findViewById(R.id.identity_no);
		receiverAddr = (TextView) findViewById(R.id.receiver_address);
		idCard = (ImageView) findViewById(R.id.idCard);
		insuranceCheck = (CheckBox) findViewById(R.id.insurance_btn);
		transInsurance = (TextView) findViewById(R.id.insurance_fee);
		insuranceNum = (TextView) findViewById(R.id.insurance_amount);
		insuranceLayout = (RelativeLayout) findViewById(R.id.insurance_arrow_layout);
		insurance_layout = (LinearLayout) findViewById(R.id.insurance_layout);
		needPay = (TextView) findViewById(R.id.need_to_pay);
		insurance = (TextView) findViewById(R.id.p_insurance);
		rlEarnest = (RelativeLayout) findViewById(R.id.rlEarnest);
		rlWk = (RelativeLayout) findViewById(R.id.rlWk);
		rlVoucher = (RelativeLayout) findViewById(R.id.rlVoucher);
		// The screen opens in full-payment mode, matching type "1": the deposit and balance rows
		// are hidden and the voucher row is shown.
		tvType.setText("全额支付");
		rlEarnest.setVisibility(View.GONE);
		rlWk.setVisibility(View.GONE);
		rlVoucher.setVisibility(View.VISIBLE);
		rlVoucher.setOnClickListener(this);
		
		p_voucher = (TextView) findViewById(R.id.p_voucher);
		com_ic_right = (ImageView) findViewById(R.id.com_ic_right);
		tvTip = (TextView) findViewById(R.id.tvTip);
		totalAmount = (TextView) findViewById(R.id.total_price);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvTypeName = (TextView) findViewById(R.id.tvTypeName);
		tvTypeName.setText("全额支付");
		rlCompany = (RelativeLayout) findViewById(R.id.rlCompany);

		tv = (TextView) findViewById(R.id.tv);
		dj = (TextView) findViewById(R.id.dj);
		wk = (TextView) findViewById(R.id.wk);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvCarName = (TextView) findViewById(R.id.tvCarName);
		rlCarLayout = (RelativeLayout) findViewById(R.id.rlCarLayout);
		carType = (TextView) findViewById(R.id.carType);
		startTime = (TextView) findViewById(R.id.startTime);

		getCarHome = (TextView) findViewById(R.id.get_car_home);
		handleCarHome = (TextView) findViewById(R.id.handle_car_home);
		tvDsc = (TextView) findViewById(R.id.tvDsc);
		line = (ImageView) findViewById(R.id.line);

		rlCarLayout.setOnClickListener(this);

		tvAccept = (TextView) findViewById(R.id.tvAccept);
		tvAccept.setOnClickListener(this);

		insuranceLayout.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		llPayType.setOnClickListener(this);
		rlCompany.setOnClickListener(this);

      // The reply is handled by mHandler only after initView returns. So case 4 reads quote only
      // after the assignment below has run.
      getDepos();
		if (getIntent() != null) {
			// Without the "orderNo" extra, detail stays null. The insurance row and the order
			// button then return early, and no vehicle list is loaded.
			if (getIntent().getStringExtra("orderNo") != null) {
				entrustId = getIntent().getStringExtra("orderNo");
				getVinList(entrustId);
				getTicketDetail(entrustId);
			}

			if (getIntent().getSerializableExtra("quote") != null) {
				quote = (Quote) getIntent().getSerializableExtra("quote");
				// A quote price below 1000 disables vouchers. For example, 800 shows the
				// no-voucher tip and hides the arrow, while 1500 shows the voucher prompt and
				// makes the row clickable.
				if (Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0"
						: quote.getQprice()) < 1000) {
					imgEnable = false;
					tvTip.setVisibility(View.VISIBLE);
					tvTip.setText("暂无可用代金券");
					com_ic_right.setVisibility(View.GONE);
					p_voucher.setVisibility(View.GONE);
					p_voucher.setTextColor(getResources().getColor(
							R.color.c666666));
				} else {
					imgEnable = true;
					tvTip.setVisibility(View.GONE);
					p_voucher.setText("请选择代金券");
					com_ic_right.setVisibility(View.VISIBLE);
					p_voucher.setVisibility(View.VISIBLE);
					p_voucher.setTextColor(getResources()
							.getColor(R.color.c666666));
				}
			}
		}
		// Both branches read detail and quote, so toggling the box assumes the order detail and
		// quote are already loaded.
		insuranceCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 选中
						if (isChecked) {
							// The sum is reset before the loop so that repeated toggles do not add
							// the prices again.
							totalInsurances = 0.0;
							checkInsurance = true;
							line.setVisibility(View.VISIBLE);
							insuranceLayout.setVisibility(View.VISIBLE);
							// Only the first vehicle's price is checked for emptiness. Any entry
							// whose price fails to parse is skipped by the catch, so the loop
							// keeps going.
							if (vinListVIN.size() > 0
									&& !Util.isEmpty(vinListVIN.get(0)
											.getInsurancePrice())) {
								for (int i = 0; i < vinListVIN.size(); i++) {
									try {
										totalInsurances = totalInsurances
												+ Double.parseDouble(vinListVIN
														.get(i)
														.getInsurancePrice());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
							BigDecimal b = new BigDecimal(totalInsurances);
							transInsuranceStr = decimalFormat.format(b);
							insuranceNum.setText(String.format(
									getString(R.string.insurance_car_num),
									Util.isEmpty(detail.getCount()) ? ""
											: detail.getCount()));
							transInsurance.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances)));
							insurance.setText("￥"+ decimalFormat
									.format(totalInsurances));
							
							
							// An empty voucherAmount means no voucher. The displays then show the
							// plain total of quote price plus insurance.
							if(TextUtils.isEmpty(voucherAmount)){
								// 未使用代金券
								totalAmount.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
								if(type.equals("1")){
									tvTotal.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
								}else{
									// This deposit text is replaced below by fronMoney plus
									// insurance whenever the formatted total is not negative.
									tvTotal.setText("￥"+ decimalFormat.format(fronMoney)); 
								}
								totalAmountStr = decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
								totalDouble =  totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								// The balance ignores insurance. With a price of 3000 and
								// fronMoney 1000, wk shows ￥2000.00 whether or not 350 of
								// insurance is applied.
								finalPayment = subTest(totalPrice, fronMoney);
								wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								// DecimalFormat writes a minus sign only for negative values, so
								// this test clamps the displays to ￥0.00.
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances));
									}
									
								}
							}else{
								totalDouble = totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								// With a voucher, the full-payment total is price plus insurance
								// minus voucher. For example, 3000 + 350 - 500 = 2850.00.
								double sub = subTest(totalDouble,
										Double.parseDouble(voucherAmount));
								 if (type != null && type.equals("1")) {
									 totalAmountStr = decimalFormat.format(sub);
								 }else{
									 // In deposit mode the voucher is not subtracted; the total
									 // stays price plus insurance.
									 totalAmountStr = decimalFormat.format(totalDouble);
								 }
								totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								finalPayment = subTest(totalPrice, fronMoney);
								wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances));
									}
									
								}
							}
							
							
						
							

							// The deposit label names insurance only in this checked branch.
							if (type != null && type.equals("1")) {
								tvTypeName.setText("全额支付");
							} else {
								tvTypeName.setText("定金支付(含保险费)");
							}

						} else {
							// 不选中
							totalInsurances = 0.0;
							checkInsurance = false;
							line.setVisibility(View.GONE);
							insuranceLayout.setVisibility(View.GONE);
							if (vinListVIN.size() > 0
									&& !Util.isEmpty(vinListVIN.get(0)
											.getInsurancePrice())) {
								for (int i = 0; i < vinListVIN.size(); i++) {
									try {
										totalInsurances = totalInsurances
												+ Double.parseDouble(vinListVIN
														.get(i)
														.getInsurancePrice());
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
							// The sum is formatted before it is zeroed, so transInsuranceStr still
							// holds the full figure that acceptOrder would send if the box were
							// rechecked.
							transInsuranceStr = decimalFormat.format(new BigDecimal(totalInsurances));
							// This branch runs only when the box is unchecked, so the test always
							// passes and applied insurance becomes zero.
							if (!insuranceCheck.isChecked()) {
                            	totalInsurances = 0.0;
                            }
							
							insuranceNum.setText(String.format(
									getString(R.string.insurance_car_num),
									Util.isEmpty(detail.getCount()) ? ""
											: detail.getCount()));
							
							transInsurance.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances)));
                             
							// The text set here is replaced by "--" at the end of this branch.
							if (TextUtils.isEmpty(detail.getCount())) {
								insurance.setText("--");
							} else {
								insurance.setText("￥"+decimalFormat
										.format(new BigDecimal(totalInsurances)));
							}
							
							if(TextUtils.isEmpty(voucherAmount)){
								// 未使用代金券
								totalAmount.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
								if(type.equals("1")){
									tvTotal.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
								}else{
									tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances)); 
								}
								totalAmountStr = decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
								totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								totalDouble =  totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								finalPayment = subTest(totalPrice, fronMoney);
								wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances));
									}
									
								}
							}else{
								
								// Same voucher arithmetic as the checked branch, with
								// totalInsurances already zero. For example, 3000 - 500 = 2500.00.
								totalDouble = totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								double sub = subTest(totalDouble, Double.parseDouble(voucherAmount));
								
								if (type != null && type.equals("1")) {
									totalAmountStr = decimalFormat.format(sub);
								} else {
									totalAmountStr = decimalFormat.format(totalDouble);
								}
								totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
								finalPayment = subTest(totalPrice, fronMoney);
								wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances));
									}
									
								}
							}
							
							insurance.setText("--");
							if (type != null && type.equals("1")) {
								tvTypeName.setText("全额支付");
							} else {
								tvTypeName.setText("定金支付");
							}
						}

					}
				});
	}

	
	
	/*
	 * 获取预付款比例
	 * */
	private void getDepos(){
		// The request has no parameters. Only the "ok" flag and the "res" value of the reply are
		// read.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.post("http://api.autotransport.example/v2_2/dict/depositration", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// getString turns a JSON boolean true into "true", so both a string and a
					// boolean flag pass this test.
					if ("true".equals(json.getString("ok"))) {
                       if(json.has("res")){
                    	   // Message 4 is sent even when "res" is missing. dep then stays "",
                    	   // parsing fails in case 4, and fronMoney stays 0.00.
                    	   dep =  json.getString("res");
                       }
						mHandler.sendEmptyMessage(4);
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			};

			// A network failure is passed to the superclass only, with no message for the user.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			};
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries no Intent is ignored for every request code.
		if (data != null) {
			// 支付方式
			if (requestCode == 439 && resultCode == RESULT_OK) {
				
				// Switching payment mode drops any applied voucher. The user must choose one
				// again, and the totals below are rebuilt without it.
				voucherAmount = "";
				voucherId = "";
				if (data.getStringExtra("type").equals("1")) {
					tvTips.setVisibility(View.GONE);
					tvType.setText("全额支付");
					type = "1";
					rlEarnest.setVisibility(View.GONE);
					rlWk.setVisibility(View.GONE);
					rlVoucher.setVisibility(View.VISIBLE);
					tvTypeName.setText("全额支付");
					// totalDouble already holds price plus applied insurance, so full payment
					// shows it unchanged.
					tvTotal.setText("￥"+decimalFormat.format(new BigDecimal(totalDouble)));
					totalAmount.setText("￥"+decimalFormat.format(new BigDecimal(totalDouble)));
					totalAmountStr = decimalFormat.format(new BigDecimal(totalDouble));
					// Re-applies the same 1000 threshold as initView, because the voucher row
					// becomes visible again in full-payment mode.
					if (Double
							.parseDouble(Util.isEmpty(quote.getQprice()) ? "0"
									: quote.getQprice()) < 1000) {
						imgEnable = false;
						p_voucher.setText("暂无可用代金券");
						com_ic_right.setVisibility(View.GONE);
						p_voucher
								.setTextColor(getResources().getColor(
										R.color.c666666));
					} else {
						imgEnable = true;
						p_voucher.setText("请选择代金券");
						com_ic_right.setVisibility(View.VISIBLE);
						p_voucher.setTextColor(getResources().getColor(
								R.color.c666666));
					}
				} else if (data.getStringExtra("type").equals("2")) {
					tvTips.setVisibility(View.VISIBLE);
					tvType.setText("定金支付");
					type = "2";
					rlEarnest.setVisibility(View.VISIBLE);
					rlWk.setVisibility(View.VISIBLE);
					rlVoucher.setVisibility(View.GONE);
					if (checkInsurance) {
						tvTypeName.setText("定金支付(含保险费)");
					}else {
						tvTypeName.setText("定金支付");	
					}
					// With a price of 3000, fronMoney 1000 and insurance 350, wk shows ￥2000.00,
					// tvTotal ￥1350.00 and totalAmount ￥3350.00.
					finalPayment = subTest(
							Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()),
							fronMoney);
					wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
					
					tvTotal.setText("￥"+decimalFormat.format(new BigDecimal(fronMoney+totalInsurances)));
					totalAmountStr = decimalFormat.format(new BigDecimal(Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())+ totalInsurances));
					totalAmount.setText("￥"+decimalFormat.format(new BigDecimal(Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())+ totalInsurances)));
					
					

				}

			}
			// Request 440 comes from VinSelectActivity. The result code is not checked; only the
			// presence of "vinList" matters.
			if (requestCode == 440) {
				if (data.getSerializableExtra("vinList") != null) {
					vinList = (ArrayList<VIN>) data
							.getSerializableExtra("vinList");
					
					// Cleared before the selection is summed, so insurance reflects only the newly
					// selected vehicles.
					totalInsurances = 0.0;
					// When no vehicle is selected, the screen shows zero insurance and uses the
					// quote price alone as the total.
					if (vinList.size() == 0) {
						insuranceNum.setText(String.format(getString(R.string.insurance_car_num),"0"));
						transInsurance.setText("");
						insurance.setText("￥0.00");
						
						if(TextUtils.isEmpty(voucherAmount)){
							
							// Calls toString on the price, so this line needs quote.getQprice() to
							// be non-null.
							totalAmount.setText(Util.isEmpty(quote.getQprice().toString())?"--":"￥"+decimalFormat.format(new BigDecimal(Double.parseDouble(quote.getQprice()))));
							if(type.equals("1")){
								tvTotal.setText(Util.isEmpty(quote.getQprice().toString())?"--":"￥"+decimalFormat.format(new BigDecimal(Double.parseDouble(quote.getQprice()))));
							}else{
								tvTotal.setText("￥"+ decimalFormat.format(fronMoney)); 
							}
							totalAmountStr = decimalFormat.format( new BigDecimal(Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
							totalDouble =  Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
							totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
							finalPayment = subTest(totalPrice, fronMoney);
							wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
							if (totalAmountStr.contains("-")) {
								totalAmount.setText("￥0.00");
								tvTotal.setText("￥0.00");
							} else {
								totalAmount.setText("￥" + totalAmountStr);
								if(type.equals("1")){
									tvTotal.setText("￥"+ totalAmountStr);
								}else{
									tvTotal.setText("￥"+ decimalFormat.format(fronMoney));
								}
								
							}
						}else{
							totalDouble = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
							double sub = subTest(totalDouble, Double.parseDouble(voucherAmount));
							  if (type != null && type.equals("1")) {
								  totalAmountStr = decimalFormat.format(sub);
							  }else{
								  totalAmountStr = decimalFormat.format(totalDouble);
							  }
							   totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
							   finalPayment = subTest(totalPrice, fronMoney);
							    wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney));
									}
								}
						}
						
						
						
						// If the box was checked, unchecking it fires the checkbox listener. The
						// listener recomputes the totals from vinListVIN with insurance zeroed and
						// sets checkInsurance false.
						insuranceCheck.setChecked(false);
					} else {
						// Sums only the selected vehicles, but the guard still tests the first
						// entry of the full list. For example, two selected cars at 150 and 200
						// give 350.00.
						if (vinListVIN.size() > 0
								&& !Util.isEmpty(vinListVIN.get(0)
										.getInsurancePrice())) {
							for (int i = 0; i < vinList.size(); i++) {
								try {
									totalInsurances = totalInsurances
											+ Double.parseDouble(vinList.get(i)
													.getInsurancePrice());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
						// The count shown is the size of the selection, not the order's vehicle
						// count.
						insuranceNum.setText(String.format(
								getString(R.string.insurance_car_num),
								vinList.size()));
						try {
							// An unparsable quote price throws here. The catch at the end then
							// skips every total update for this selection.
							Double Qprice = Double.parseDouble(quote
									.getQprice());
							
							transInsuranceStr = decimalFormat.format(new BigDecimal(totalInsurances));
							transInsurance.setText("￥"+transInsuranceStr);
							if (TextUtils.isEmpty(transInsuranceStr)) {
								insurance.setText("--");
							} else {
								insurance.setText("￥"+ transInsuranceStr);
							}
						
								
							if(TextUtils.isEmpty(voucherAmount)){
								
								totalAmountStr =  ""+decimalFormat.format(new BigDecimal(Qprice+totalInsurances));
								totalDouble =  Qprice + totalInsurances;
								totalPrice = Qprice;
								finalPayment = subTest(totalPrice, fronMoney);
								wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances));
									}
									
								}
							}else{
								
								totalDouble = Qprice + totalInsurances;
								double sub = subTest(totalDouble,
										Double.parseDouble(voucherAmount));
								if (type != null && type.equals("1")) {
									totalAmountStr = decimalFormat.format(sub);
								}else{
									totalAmountStr = decimalFormat.format(totalDouble);
								}
								totalPrice = Qprice;
								finalPayment = subTest(totalPrice, fronMoney);
								wk.setText("￥"+ decimalFormat.format(new BigDecimal(finalPayment)));
								if (totalAmountStr.contains("-")) {
									totalAmount.setText("￥0.00");
									tvTotal.setText("￥0.00");
								} else {
									totalAmount.setText("￥" + totalAmountStr);
									if(type.equals("1")){
										tvTotal.setText("￥"+ totalAmountStr);
									}else{
										tvTotal.setText("￥"+ decimalFormat.format(fronMoney+totalInsurances));
									}
									
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// 代金券
			if (requestCode == 444) {
				// VoucherActivity reports a chosen voucher with result code 1, not RESULT_OK.
				if (resultCode == 1) {
					Bundle bundle = data.getExtras();
					voucherId = bundle.getString("voucherId");
					voucherAmount = bundle.getString("voucherAmount");
					p_voucher.setText("-￥" + voucherAmount);
					p_voucher.setTextColor(getResources().getColor(
							R.color.cff6900));
					// For example, totalDouble 3350 with a 500 voucher gives 2850.00 in
					// full-payment mode, while deposit mode keeps 3350.00.
					double sub = subTest(totalDouble,
							Double.parseDouble(voucherAmount));
					 if (type != null && type.equals("1")) {
						 totalAmountStr = decimalFormat.format(sub);
					 }else{
						 totalAmountStr = decimalFormat.format(totalDouble);
					 }
					if (totalAmountStr.contains("-")) {
						totalAmount.setText("￥0.00");
						tvTotal.setText("￥0.00");
					} else {
						totalAmount.setText("￥" + totalAmountStr);
						if(type.equals("1")){
							tvTotal.setText("￥"+ totalAmountStr);
						}else{
							// In this path deposit mode shows fronMoney alone, without insurance.
							tvTotal.setText("￥"+ decimalFormat.format(fronMoney));
						}
						
					}
				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.imgClose:
			finish();
			break;

		case R.id.tvAccept:
			acceptOrder();
			break;
		// Opens the vehicle selection with the current selection pre-filled. The reply returns as
		// request 440.
		case R.id.insurance_arrow_layout: // 投保信息
			if (detail == null) {
				break;
			}
			Intent insurance = new Intent();
			insurance.putExtra("orderNo", detail.getEntrustNo());
			if (vinList != null && vinList.size() > 0) {
				insurance.putExtra("vinList", vinList);
			}
			insurance.setClass(this, VinSelectActivity.class);
			startActivityForResult(insurance, 440);
			break;
		case R.id.rlVoucher: // 选择代金券

			// When vouchers are not allowed, the row is disabled and nothing opens. Request 444
			// handles the reply.
			if (imgEnable) {
				rlVoucher.setEnabled(true);
				Intent voucherIntent = new Intent(this,
						VoucherActivity.class);
				voucherIntent.putExtra("pageType", "order");
				startActivityForResult(voucherIntent, 444);
			} else {
				rlVoucher.setEnabled(false);
			}
			break;
		case R.id.rlCompany:
			// Reads quote directly, so this click assumes quote came through the Intent.
			if (!Util.isEmpty(quote.getCompanyId())) {
				Intent comIntent = new Intent();
				comIntent.putExtra("companyId", quote.getCompanyId());
				comIntent.setClass(this, CompanyInfoDetailActivity.class);
				startActivity(comIntent);
			}

			break;
		case R.id.rlCarLayout:
			Intent car = new Intent();
			// Passes the whole detail object, which is null if the order detail has not loaded
			// yet.
			car.putExtra("type", "0");
			car.putExtra("data", detail);
			car.setClass(this, CarDetailActivity.class);
			startActivity(car);
			break;
		case R.id.llPayType: // 支付方式
			Intent intent1 = new Intent();
			// Passes the current mode so that the chooser can show it. The reply returns as
			// request 439.
			intent1.putExtra("type", type);
			intent1.setClass(this, ChoosePayTypeActivity.class);
			startActivityForResult(intent1, 439);
			break;
		}
	}

	/**
	 * 获取详情数据
	 */
	private void getTicketDetail(String ticketNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The same orderNo extra also keys getVinList. The "type" value selects which detail the
		// server returns.
		p.put("orderNo", ticketNo);
		p.put("type", "entrust");
		client.post("http://api.autotransport.example/v2_2/order/orderinfo", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// A TypeToken is used so that Gson builds an EntrustDetail from the "res"
						// JSON text.
						Type type = new TypeToken<EntrustDetail>() {
						}.getType();
						detail = new Gson().fromJson(json.getString("res"),
								type);
						// Rendering is left to mHandler case 0, which calls setDataToView.
						mHandler.sendEmptyMessage(0);
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			};

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			};
		});
	}

	/**
	 * 获取Vin码列表
	 */
	protected void getVinList(String orderNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		client.post("http://api.autotransport.example/v2_2/autono/orderautonos", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<VIN>>() {
								}.getType();
								ArrayList<VIN> dataList = new Gson()
										.fromJson(json.getString("res"), type);
								// The list is cleared and refilled in place rather than replaced,
								// so vinListVIN keeps the same list object that the listener and
								// calInsurances read.
								vinListVIN.clear();
								vinListVIN.addAll(dataList);
								// Message 3 marks every vehicle selected and copies each one into
								// vinList.
								mHandler.sendEmptyMessage(3);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					};

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					};
				});

	}

	private void calInsurances() {

		// Runs on message 1, after setDataToView has set the box from the assessment. It always
		// leaves insurance unapplied and the box unchecked.
		totalInsurances = 0.0;
		// Fires the checkbox listener only if the box was checked. That listener recomputes the
		// totals once before this method overwrites them.
		insuranceCheck.setChecked(false);
		checkInsurance = false;
		line.setVisibility(View.GONE);
		// Only the first policy supplies the description. An empty list hides the whole insurance
		// section.
		if (insuranceList.size() > 0) {
			insuranceItem = insuranceList.get(0);
			if (!Util.isEmpty(insuranceItem.getInsuranceDesc())) {
				tvDsc.setVisibility(View.VISIBLE);
				tvDsc.setText(insuranceItem.getInsuranceDesc());
			}
		} else {
			insurance_layout.setVisibility(View.GONE);
		}
		if (vinListVIN.size() > 0
				&& !Util.isEmpty(vinListVIN.get(0).getInsurancePrice())) {
			for (int i = 0; i < vinListVIN.size(); i++) {
				try {
					totalInsurances = totalInsurances
							+ Double.parseDouble(vinListVIN.get(i)
									.getInsurancePrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		transInsuranceStr = decimalFormat.format(new BigDecimal(totalInsurances));
		// The box was just unchecked, so applied insurance is always zero here. The computed sum
		// survives only in transInsuranceStr.
		if (!insuranceCheck.isChecked()) {
        	totalInsurances = 0.0;
        }
		
		insuranceNum.setText(String.format(
				getString(R.string.insurance_car_num),
				Util.isEmpty(detail.getCount()) ? "" : detail.getCount()));
		transInsurance.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances)));

		if (TextUtils.isEmpty(detail.getCount())) {
			insurance.setText("");
		} else {
			insurance.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances)));
		}

		// With insurance at zero, the total equals the quote price. In deposit mode tvTotal shows
		// fronMoney alone.
		totalAmount.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
		if(type.equals("1")){
			tvTotal.setText("￥"+decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
		}else{
			tvTotal.setText("￥"+ decimalFormat.format(fronMoney)); 
		}
		// Replaces the text chosen just above, so the insurance row always ends as "--".
		insurance.setText("--");
		
		totalAmountStr = decimalFormat.format(new BigDecimal(totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
		
		// The totals are set without a voucher, because calInsurances runs before any voucher can
		// be chosen.
		totalPrice = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
		totalDouble =  totalInsurances + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());

	}

	/*
	 * 设置数据
	 */
	private void setDataToView() {
		String url = "为了保障您的权益，当订单完成后，承运商才会收到您的支付款项。点击确认支付，表示已阅读并同意《运输协议》和《支付协议》。";
		SpannableString style = new SpannableString(url);
		// The span offsets are fixed character positions in the sentence above, tied to the two
		// agreement listeners. They must be moved if the wording changes.
		style.setSpan(new Clickable(clickListener), 45, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new Clickable(click), 52, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c1dabec)),45,51 ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c1dabec)),52,58 ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(style);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
		// The insurance request starts here, so calInsurances always runs after the checkbox
		// choice below.
		getInsuranceList();

		if (detail != null) {

			if (!Util.isEmpty(detail.getAssessment())) {

				// An assessment below 20 leaves insurance unchecked, and 20 or above checks it.
				// For example, 15 unchecks the box and fires the listener only if it was checked.
				// A non-numeric assessment throws here.
				if (Double.parseDouble(detail.getAssessment()) < 20) {
					insuranceCheck.setChecked(false);
				} else {
					insuranceCheck.setChecked(true);
				}
			}
			// --------------报价信息----------------
			company_name.setText((Util.isEmpty(quote.getName())) ? "" : quote
					.getName());
			qPrice.setText((Util.isEmpty(quote.getQprice())) ? "" : "￥"
					+ quote.getQprice());
			// When a time type is present, the quote's pick-up time is formatted by getTimeStr.
			// Otherwise the raw text is shown.
			pickTime.setText((Util.isEmpty(quote.getPickTime())) ? ""
					: (!Util.isEmpty(quote.getPickTimeType())) ? getTimeStr(
							quote.getPickTime(), quote.getPickTimeType()) : quote
							.getPickTime());
			arriveTime.setText((Util.isEmpty(quote.getArriveTime())) ? ""
					: (!Util.isEmpty(quote.getArriveTimeType())) ? getTimeStr1(
							quote.getArriveTime(), quote.getArriveTimeType())
							: quote.getArriveTime());
			orderNo.setText((Util.isEmpty(detail.getEntrustNo())) ? "" : detail
					.getEntrustNo());
			place.setText(((Util.isEmpty(detail.getFromPlace())) ? ""
					: detail.getFromPlace())
							+ "-"
							+ ((Util.isEmpty(detail.getDestPlace())) ? "" : detail
									.getDestPlace()));
			tvCarName.setText(Util.isEmpty(detail.getCar()) ? "" : detail
					.getCar()
					+ "  "
					+ (Util.isEmpty(detail.getCount()) ? "" : detail
							.getCount() + "台"));
			carType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail.getCarType()));
			// Uses the one-argument getTimeStr, which keeps only the date part and adds the week.
			startTime.setText(Util.isEmpty(detail.getFromDate()) ? "" : getTimeStr(detail.getFromDate()));
			getCarHome.setText(Util.isEmpty(detail.getCarLift()) ? "" : (detail
					.getCarLift().equals("1")) ? "是" : "否");
			handleCarHome.setText(Util.isEmpty(detail.getCarDelivery()) ? ""
					: (detail.getCarDelivery().equals("1")) ? "是" : "否");

			// --------------发送方收取方信息----------------
			sender.setText((Util.isEmpty(detail.getSender())) ? "" : detail
					.getSender());
			senderMobile
					.setText((Util.isEmpty(detail.getSenderMobile())) ? ""
							: detail.getSenderMobile());
			if (!Util.isEmpty(detail.getSenderCompany())) {
				senderCompany.setText(detail.getSenderCompany());
			} else {
				senderCompany.setVisibility(View.GONE);
			}
			if (!Util.isEmpty(detail.getSenderAddress())) {
				// The address is shown after the from-place with no separator. An empty address
				// hides the view instead.
				sendererAddr.setText(detail.getFromPlace()
						+ detail.getSenderAddress());
			} else {
				sendererAddr.setVisibility(View.GONE);
			}
			receiver.setText((Util.isEmpty(detail.getReceiver())) ? ""
					: detail.getReceiver());
			receiverMobile.setText((Util.isEmpty(detail.getReceiverMobile())) ? ""
					: detail.getReceiverMobile());
			receiverIdentity.setText((Util.isEmpty(detail.getReceiverCard())) ? ""
					: detail.getReceiverCard());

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
			// The ID card image view is only made visible here, never hidden.
			if (!Util.isEmpty(detail.getReceiverCardImg())) {
				idCard.setVisibility(View.VISIBLE);
			}
			needPay.setText(Util.isEmpty(quote.getQprice()) ? "--" : "￥"
					+ quote.getQprice());

		}

	}

	// 报价中的提车时间
	public static String getTimeStr(String time, String timeType) {

		String timeStr = "";
		// timeType must not be null. Types other than "1" to "4" give an empty string.
		if (timeType.equals("1")) {
			timeStr = "成交后" + time + "天内";
		} else if (timeType.equals("2")) {
			timeStr = time.replace("-", ".");
		} else if (timeType.equals("3")) {
			timeStr = time.replace("-", ".") + "之前";
		} else if (timeType.equals("4")) {
			String[] timeStr1 = time.split(" ");
			try {
				if (timeStr1.length == 2 && !Util.isEmpty(timeStr1[0])
						&& !Util.isEmpty(timeStr1[1])) {
					// Each half of a "yyyy-MM-dd yyyy-MM-dd" range becomes "yyyy.MM.dd", and
					// substring(5, 10) keeps "MM.dd". The result reads "MM.dd-MM.dd".
					timeStr = timeStr1[0].replace("-", ".").substring(5, 10)
							+ "-"
							+ timeStr1[1].replace("-", ".").substring(5, 10);
				} else {
					timeStr = time.replace("-", ".");
				}
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				timeStr = time.replace("-", ".");
			}
		}
		return timeStr;
	}

	// 到达时间
	public static String getTimeStr1(String time, String timeType) {

		String timeStr = "";
		// Same rules as getTimeStr, except that type "1" counts days after pick-up.
		if (timeType.equals("1")) {
			timeStr = "提车后" + time + "天内";
		} else if (timeType.equals("2")) {
			timeStr = time.replace("-", ".");
		} else if (timeType.equals("3")) {
			timeStr = time.replace("-", ".") + "之前";
		} else if (timeType.equals("4")) {
			String[] timeStr1 = time.split(" ");
			try {
				if (timeStr1.length == 2 && !Util.isEmpty(timeStr1[0])
						&& !Util.isEmpty(timeStr1[1])) {
					timeStr = timeStr1[0].replace("-", ".").substring(5, 10)
							+ "-"
							+ timeStr1[1].replace("-", ".").substring(5, 10);
				} else {
					timeStr = time.replace("-", ".");
				}
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				timeStr = time.replace("-", ".");
			}
		}
		return timeStr;
	}

	/**
	 * 只保留日期部分(前10位)并附加星期
	 **/
	private String getTimeStr(String time) {
		// Strings of at least ten characters keep their first ten, followed by what Util.getWeek
		// returns for the full string. Shorter strings are returned unchanged.
		if (time.length() > 9) {
			time = time.substring(0, 10) + " " + Util.getWeek(time);
		}
		return time;
	}

	/**
	 * 获取保险信息列表
	 */
	protected void getInsuranceList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The list is requested without parameters. Its reply triggers message 1 and then
		// calInsurances.
		client.post("http://api.autotransport.example/v2_0/insurance/platinsurancelist", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Insurance>>() {
								}.getType();
								ArrayList<Insurance> dataList = new Gson()
										.fromJson(json.getString("res"), type);
								insuranceList.clear();
								insuranceList.addAll(dataList);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					};

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					};
				});
	}

	/**
	 * A no-argument Handler created with the activity on the main thread. It runs every network
	 * result and UI update in the order the messages arrive.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message codes: 0 shows the detail, 1 applies the insurance list, 2 follows a placed
			// order, 3 selects every vehicle, and 4 computes the deposit.
			switch (msg.what) {
			case 0: // 刷新布局
				setDataToView();
				break;
			case 1: // 保险费用
				calInsurances();
				break;
         // Broadcasts REFRESH_LIST with type "waybill", calls doActivity with
         // MyOrderFragment.class and closes this screen.
         case 2: //立即下单
			  Intent intent = new Intent();
			  intent.putExtra("type", "waybill");
			  intent.setAction(MyOrderFragment.REFRESH_LIST);
			  sendBroadcast(intent);
			  doActivity(MyOrderFragment.class);
			  finish();
				break;
			// Each vehicle is marked selected in the full list. vinList receives new VIN objects
			// that copy only the number, ids, assessment and insurance fields.
			case 3: // 默认选中全部车辆
				if (vinListVIN != null && vinListVIN.size() > 0) {
					for (int i = 0; i < vinListVIN.size(); i++) {
						VIN temp = new VIN();
						vinListVIN.get(i).setSelected("true");
						temp.setAutono(vinListVIN.get(i).getAutono());
						temp.setAutonoId(vinListVIN.get(i).getAutonoId());
						temp.setAssessment(vinListVIN.get(i).getAssessment());
						temp.setInsurancePrice(vinListVIN.get(i)
								.getInsurancePrice());
						temp.setInsuranceId(vinListVIN.get(i).getInsuranceId());
						vinList.add(temp);
					}
				}
				break;
			case 4:  //按预付款比例计算定金
				try {
					// The deposit is the quote price divided by dep. For example, a price of 3000
					// and dep "3" give ￥1000.00. A parse failure leaves fronMoney unchanged.
					fronMoney = Double.parseDouble(quote.getQprice()) / Double.parseDouble(dep);
					dj.setText("￥" + decimalFormat.format(new BigDecimal(fronMoney)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};
	/**
	 * 运输协议 ClickableSpan 点击事件
	 */
	private View.OnClickListener clickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doActivity(TransportProtocolActivity.class);
		}
	};
	/**
	 * 支付协议 ClickableSpan 点击事件
	 */
	private View.OnClickListener click= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doActivity(PaymentAgreementActivity.class);
		}
	};

	 /**
	  * Sends a span tap to the listener given at construction.
	  */
	 class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		/**
		 * Does not call super, so the default link colour and underline are not applied; the text
		 * is painted in c666666 instead.
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.c666666));
		}
	}
	
	
	/**
	 * 精确减法
	 */
	public double subTest(double d1, double d2) {
		// Converting through Double.toString makes the subtraction decimal. For example, 0.3 minus
		// 0.1 gives 0.2 rather than 0.19999999999999998.
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.subtract(bd2).doubleValue();
	}

	/**
	 * 立即下单
	 */
	private void acceptOrder() {

		// Returns without a request until the order detail has loaded. The request also reads
		// quote.
		if (detail == null) {
			return;
		}
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("qid", quote.getQid());
		p.put("orderNo", detail.getEntrustNo());
		p.put("amount", totalAmountStr);
		if (type.equals("1")) {
			p.put("realPay",totalAmountStr);
		}else{
			// Deposit mode takes realPay from tvTotal's text with "￥" removed, so it sends
			// whatever that view last showed.
			p.put("realPay",tvTotal.getText().toString().replace("￥", ""));
		}
		if (!TextUtils.isEmpty(voucherId)) {
			p.put("voucherId", voucherId);
			// Sent only when a voucher id is set. Request 439 clears it whenever the payment mode
			// changes.
			p.put("voucherAmount", ""+voucherAmount);
		}
		// Sends the selected vehicles and the last insurance sum only while checkInsurance is
		// true.
		if (checkInsurance) {
			p.put("platInsurance", getTransInsuranceStr(vinList));
			p.put("pinsuranceMoney", transInsuranceStr);
		}
		
		if (type != null && type.equals("1")) {  //按支付方式判别
			p.put("payType", "all");
		}else if (type != null && type.equals("2")) {
			p.put("payType", "deposit");
			// String.valueOf does not use decimalFormat. For example, a balance of 2000 is sent as
			// "2000.0".
			p.put("restPay", String.valueOf(finalPayment));
			p.put("deposit", String.valueOf(fronMoney));
		}
		asyncHttpClient.post("http://api.autotransport.example/v2_2/order/placeorder", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								mHandler.sendEmptyMessage(2);
							} else {
								// This return code opens the RechargeDialog. A reply without
								// "returnCode" throws here, and the catch shows the generic
								// failure toast.
								if(json.getString("returnCode").equals("F001110025")){
									showDialog();
								}else{
									Toast.makeText(getApplicationContext(),
											json.optString("message", "请求失败"),
											Toast.LENGTH_SHORT).show();
								}
								
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					};

					// Unlike the other requests, a failed placement shows a toast.
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					};
				});
	}
	/**
	 * 余额不足提示框提示
	 */
	private void showDialog() {
		// Centres the dialog and makes it non-cancelable, so neither the back key nor an outside
		// tap dismisses it.
		RechargeDialog call = new RechargeDialog(this);
		Window windowCall = call.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		windowCall.setAttributes(params);
		call.setCancelable(false);
		call.show();
	}
	
	/**
	 * 获取保险信息
	 */
	private String getTransInsuranceStr(ArrayList<VIN> vinList){
		// Builds "insuranceId:autonoId:autono:price" entries joined by commas, with no trailing
		// comma. For example, two cars give "i1:a1:n1:150.00,i2:a2:n2:200.00". An empty list gives
		// "", and each price must parse as a BigDecimal.
		StringBuffer buffer = new StringBuffer();
		for(int i = 0;i<vinList.size();i++){
			if(i == vinList.size()-1){
				buffer.append(vinList.get(i).getInsuranceId()); 
				buffer.append(":");
				buffer.append(vinList.get(i).getAutonoId());
				buffer.append(":");
				buffer.append(vinList.get(i).getAutono());
				buffer.append(":");
				buffer.append(decimalFormat.format(new BigDecimal(vinList.get(i).getInsurancePrice())));
			}else{
				buffer.append(vinList.get(i).getInsuranceId()); 
				buffer.append(":");
				buffer.append(vinList.get(i).getAutonoId());
				buffer.append(":");
				buffer.append(vinList.get(i).getAutono());
				buffer.append(":");
				buffer.append(decimalFormat.format(new BigDecimal(vinList.get(i).getInsurancePrice()))); 
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
	/**
	 *车型类型
	 */
	private String getTrackType(String type){
		// Maps "1" to "4" to their labels. Any other non-null value shows the unrestricted label.
		String typeStr = "";
		if(type.equals("1")){
			typeStr="骨架式";
		}else if(type.equals("2")){
			typeStr="全封闭式";
		}else if(type.equals("3")){
			typeStr="半封闭式";
		}else if(type.equals("4")){
			typeStr="救援车";
		}else{
			typeStr="不限";
		}
		return typeStr;
	}
}
