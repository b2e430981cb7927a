/*
 * Runs the order-confirmation screen for a transport quote. It reads a Quote and an order number
 * from the launching Intent, then fetches the order detail, its vehicle list and the platform
 * insurance plans. It shows a payable total built from the quote price, optional per-car insurance
 * and an optional voucher. Each HTTP callback posts a what code to mHandler: 0 fills the views and
 * starts the insurance fetch, 1 prices the insurance, 2 leaves after a placed order and 3
 * preselects vehicles. The checkbox, the vehicle picker result and the voucher result each
 * recompute totalDouble and totalAmountStr, which acceptOrder submits.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.evtetec.carstransporteruser.activity.dialog.RechargeDialog;
import com.evtetec.carstransporteruser.activity.order.CompanyInfoDetailActivity;
import com.evtetec.carstransporteruser.activity.order.VinSelectActivity;
import com.evtetec.carstransporteruser.activity.wallet.VoucherActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.EntrustDetail;
import com.evtetec.carstransporteruser.entity.Insurance;
import com.evtetec.carstransporteruser.entity.Quote;
import com.evtetec.carstransporteruser.entity.VIN;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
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
 * 确定下单界面
 */
public class PlaceOrderActivity extends AbsFragmentActivity implements View.OnClickListener {

    /**
     * Read-only labels that setDataToView fills from the quote and the fetched order detail.
     */
    private TextView company;
    private TextView destCity;
    private TextView pickTime;
    private TextView arriveTime;
    private TextView qPrice;
    private TextView createTime;
    private TextView orderNo;
    private TextView carBrand;
    private TextView carType;
    private TextView price;
    private TextView carAmount;
    private TextView carCondition;
    private TextView carCanRun;
    private TextView startTime;
    private TextView getCarHome;
    private TextView handleCarHome;
    private TextView exteptedTrackType;
    private TextView sender;
    private TextView senderMobile;
    private TextView senderCompany;
    private TextView sendererAddr;
    private TextView receiver;
    private TextView receiverMobile;
    private TextView receiverCompany;
    private TextView receiverIdentity;
    private TextView receiverAddr;
    private TextView transInsurance;
    private TextView insuranceNum;
    private TextView tvDsc;

    /**
     * Price rows: needPay shows the bare quote price, insurance and transInsurance show the
     * premium for all cars, and totalAmount shows the amount after insurance and voucher.
     */
    private TextView needPay;
    private TextView insurance;
    private TextView totalAmount;
    private TextView commit;
    /**
     * Voucher row text; onCreate, the voucher result and the delete action switch it between a
     * prompt, a no-voucher text and the negative voucher amount.
     */
    private TextView p_voucher;

    private TextView startCity;
    private ImageView idCard;
    /**
     * Order detail parsed from the order-info response; it stays null until that response arrives,
     * and most price paths read its assessment and count.
     */
    private EntrustDetail detail;
    private CheckBox insuranceCheck;
    /**
     * The pattern keeps at least one integer digit and exactly two decimals, so 5 becomes "5.00"
     * and 1234.5 becomes "1234.50", using DecimalFormat's default half-even rounding.
     */
    private DecimalFormat decimalFormat;
    /**
     * Premium for all insured cars as a two-decimal string; acceptOrder sends it as
     * pinsuranceMoney when insurance is checked.
     */
    private String transInsuranceStr = "";
    /**
     * Formatted amount that acceptOrder sends as amount; every recompute sets it, and after a
     * voucher it holds the formatted difference itself, while only the label is clamped to ￥0.00.
     */
    private String totalAmountStr;
    private double totalDDouble = 0.00;

    private Quote quote;
    private ArrayList<Insurance> insuranceList = new ArrayList<Insurance>();
    private RelativeLayout insuranceLayout, rlInsurance;
    /**
     * First plan of insuranceList, and the only plan used for pricing and for the submitted
     * insurance string.
     */
    private Insurance insuranceItem;
    /**
     * Mirrors the checkbox and decides whether acceptOrder adds the insurance parameters; handler
     * case 1 also sets it when the first plan applies.
     */
    private boolean checkInsurance = false;
    private LinearLayout llCompany;
    /**
     * Request code for the voucher picker; the vehicle picker uses 1003 instead, and its result is
     * matched by result code.
     */
    private static final int REQUEST_CODE = 0X0001;
    private String entrustId;
    /**
     * Vehicles chosen for insurance; handler case 3 fills it from vinListVIN, the vehicle picker
     * result replaces it, and getTransInsuranceStr reads it.
     */
    private ArrayList<VIN> vinList = new ArrayList<>();
    /**
     * Vehicle list for this order exactly as the server returned it.
     */
    private ArrayList<VIN> vinListVIN = new ArrayList<>();
    private LinearLayout insurance_layout;
    private RelativeLayout rlVoucher;
    /**
     * Selected voucher; empty strings mean no voucher, which every recompute checks with
     * TextUtils.isEmpty.
     */
    private String voucherId = "", voucherAmount = "";
    /**
     * Quote price plus insurance before any voucher; the voucher result and the delete action both
     * start from it, so a new voucher replaces the old one instead of stacking.
     */
    private double totalDouble = 0.0;

    private ImageView com_ic_right;
    private TextView delete_tv;
    /**
     * True when the rounded quote price is at least 1000; only then does the voucher row open the
     * voucher picker.
     */
    private boolean imgEnable = false;
    private String needPayDouble = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        initView();

        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("quote") != null) {
                quote = (Quote) getIntent().getSerializableExtra("quote");

                // An empty quote price counts as 0, which falls into the below-1000 branch.
                double totalMoney1 = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                // Rounds half up to a whole number, so a price of 999.5 gives 1000 and enables
                // vouchers, while 999.4 gives 999 and does not.
                int c1 = Integer.parseInt(Long.toString(Math.round(totalMoney1)));

                if (c1 < 1000) {
                    imgEnable = false;
                    p_voucher.setText("暂无可用代金券");
                    com_ic_right.setVisibility(View.GONE);
                    delete_tv.setVisibility(View.GONE);
                    p_voucher.setTextColor(getResources().getColor(R.color.c666666));
                } else {
                    imgEnable = true;
                    delete_tv.setVisibility(View.GONE);
                    p_voucher.setText("请选择代金券");
                    com_ic_right.setVisibility(View.VISIBLE);
                    p_voucher.setTextColor(getResources().getColor(R.color.c666666));
                }
            }
            // Both requests start together; the detail response triggers the insurance fetch,
            // while the vehicle list arrives on its own.
            if (getIntent().getStringExtra("orderNo") != null) {
                entrustId = getIntent().getStringExtra("orderNo");
                getVinList(entrustId);
                getTicketDetail(entrustId);
            }
        }


    }

    /**
     * Looks up every view and registers this activity as click handler for the voucher row,
     * insurance row, submit button and voucher delete. It also installs the checkbox listener that
     * reprices insurance.
     */
    private void initView() {
        decimalFormat = new DecimalFormat("######0.00");
        company = (TextView) findViewById(R.id.company_name);
        startCity = (TextView) findViewById(R.id.start_city);
        destCity = (TextView) findViewById(R.id.dest_city);
        pickTime = (TextView) findViewById(R.id.pick_time);
        arriveTime = (TextView) findViewById(R.id.arrive_time);
        qPrice = (TextView) findViewById(R.id.qprice);
        createTime = (TextView) findViewById(R.id.create_time);
        orderNo = (TextView) findViewById(R.id.order_no);
        carBrand = (TextView) findViewById(R.id.car_brand);
        carType = (TextView) findViewById(R.id.car_type);
        price = (TextView) findViewById(R.id.car_money);
        carAmount = (TextView) findViewById(R.id.car_amount);
        carCondition = (TextView) findViewById(R.id.car_condition);
        carCanRun = (TextView) findViewById(R.id.car_canRun);
        startTime = (TextView) findViewById(R.id.start_time);
        getCarHome = (TextView) findViewById(R.id.get_car_home);
        handleCarHome = (TextView) findViewById(R.id.handle_car_home);
        exteptedTrackType = (TextView) findViewById(R.id.excepted_track_type);

        sender = (TextView) findViewById(R.id.sender);
        senderMobile = (TextView) findViewById(R.id.sender_phone);
        senderCompany = (TextView) findViewById(R.id.sender_company);
        sendererAddr = (TextView) findViewById(R.id.sender_address);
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
        needPay = (TextView) findViewById(R.id.need_to_pay);
        insurance = (TextView) findViewById(R.id.p_insurance);
        totalAmount = (TextView) findViewById(R.id.total_price);
        commit = (TextView) findViewById(R.id.commit_text);

        insurance_layout = (LinearLayout) findViewById(R.id.insurance_layout);
        tvDsc = (TextView) findViewById(R.id.tvDsc);
        rlVoucher = (RelativeLayout) findViewById(R.id.rlVoucher);
        p_voucher = (TextView) findViewById(R.id.p_voucher);
        com_ic_right = (ImageView) findViewById(R.id.com_ic_right);
        delete_tv = (TextView) findViewById(R.id.delete_tv);


        rlVoucher.setOnClickListener(this);
        insuranceLayout.setOnClickListener(this);
        commit.setOnClickListener(this);
        delete_tv.setOnClickListener(this);


        // Recomputes the premium and the total whenever the checkbox changes, including changes
        // made in code by setDataToView and onActivityResult.
        insuranceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Double itemPrice = 0.0, totalInsurance = 0.0;
                // Before the detail arrives there is no count to price, so only the checked state
                // and the row visibility are recorded.
                if (detail == null || Util.isEmpty(detail.getCount())) {
                    checkInsurance = isChecked;
                    insuranceLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    return;
                }
                if (isChecked == true) {
                    checkInsurance = true;
                    insuranceLayout.setVisibility(View.VISIBLE);


                    // With no plans loaded yet the premium stays 0, so setDataToView's early
                    // setChecked(true) shows just the quote price until handler case 1 reprices.
                    if (insuranceList.size() > 0) {
                        insuranceItem = insuranceList.get(0);
                        // The per-car premium applies the plan ratio to the part of the assessment
                        // above the plan's price, rounded to two decimals: assessment 200000, plan
                        // price 100000 and ratio 0.001 give 100.00 per car.
                        double c = (Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice()));
                        if (c > 0) {
                            itemPrice = Double.parseDouble(String.valueOf(decimalFormat.format(new BigDecimal(c * Double.parseDouble(insuranceItem.getRatio())))));
                            // The total premium is the per-car price times the order's car count;
                            // with 3 cars the example gives 300.00.
                            totalInsurance = itemPrice * Double.parseDouble(Util.isEmpty(detail.getCount()) ? "" : detail.getCount());
                            BigDecimal b = new BigDecimal(Double.parseDouble(detail.getCount()) * itemPrice);
                            transInsuranceStr = decimalFormat.format(b);
                        } else {
                            // When the assessment does not exceed the plan price, the whole
                            // insurance block is hidden and nothing is charged.
                            insurance_layout.setVisibility(View.GONE);
                            itemPrice = 0.0;
                            totalInsurance = 0.0;
                        }
                    }
                    insuranceNum.setText(String.format(getString(R.string.insurance_car_num), Util.isEmpty(detail.getCount()) ? "" : detail.getCount()));
                    transInsurance.setText("￥" + decimalFormat.format(new BigDecimal(itemPrice * Double.parseDouble(detail.getCount()))));
                    insurance.setText("￥" + decimalFormat.format(new BigDecimal(itemPrice * Double.parseDouble(Util.isEmpty(detail.getCount()) ? "" : detail.getCount()))));
                    // Without a voucher the total is quote price plus premium; with a quote of
                    // 1500 and the example premium, 1800.00.
                    if (TextUtils.isEmpty(voucherAmount)) {
                        totalAmount.setText("￥" + decimalFormat.format(new BigDecimal(totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
                        totalAmountStr = decimalFormat.format(new BigDecimal(totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
                        totalDouble = totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                        // A negative formatted total is displayed as ￥0.00.
                        if (totalAmountStr.contains("-")) {
                            totalAmount.setText("￥0.00");
                        } else {
                            totalAmount.setText("￥" + totalAmountStr);
                        }
                    } else {
                        // With a voucher, totalDouble still stores the pre-voucher sum and the
                        // voucher is subtracted afterwards: 1800 minus 50 gives 1750.00.
                        totalDouble = totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                        double subDouble = subTest(totalDouble, Double.parseDouble(voucherAmount));
                        totalAmountStr = decimalFormat.format(subDouble);
                        if (totalAmountStr.contains("-")) {
                            totalAmount.setText("￥0.00");
                        } else {
                            totalAmount.setText("￥" + totalAmountStr);
                        }
                    }


                } else {
                    // Unchecking computes the same plan price, but the isChecked test below zeroes
                    // it, so the total falls back to the quote price minus any voucher.
                    checkInsurance = false;
                    insuranceLayout.setVisibility(View.GONE);
                    if (insuranceList.size() > 0) {
                        insuranceItem = insuranceList.get(0);
                        if ((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) > 0) {
                            itemPrice = Double.parseDouble(String.valueOf(decimalFormat.format(new BigDecimal((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) * Double.parseDouble(insuranceItem.getRatio())))));
                            totalInsurance = itemPrice * Double.parseDouble(Util.isEmpty(detail.getCount()) ? "" : detail.getCount());
                            transInsuranceStr = decimalFormat.format(new BigDecimal(Double.parseDouble(detail.getCount()) * itemPrice));
                        } else {
                            insurance_layout.setVisibility(View.GONE);
                            itemPrice = 0.0;
                            totalInsurance = 0.0;
                        }
                    }
                    // Inside this branch the box is unchecked, so the premium used for display and
                    // totals is 0.
                    if (insuranceCheck.isChecked() == false) {
                        itemPrice = 0.0;
                        totalInsurance = 0.0;
                    }
                    insuranceNum.setText(String.format(getString(R.string.insurance_car_num), Util.isEmpty(detail.getCount()) ? "" : detail.getCount()));
                    transInsurance.setText("￥" + decimalFormat.format(new BigDecimal(itemPrice * Double.parseDouble(detail.getCount()))));
                    if (TextUtils.isEmpty(detail.getCount())) {
                        insurance.setText("--");
                    } else {
                        insurance.setText("￥" + decimalFormat.format(new BigDecimal(itemPrice * Double.parseDouble(Util.isEmpty(detail.getCount()) ? "" : detail.getCount()))));
                    }
                    if (TextUtils.isEmpty(voucherAmount)) {
                        totalAmount.setText("￥" + decimalFormat.format(new BigDecimal(totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
                        totalAmountStr = decimalFormat.format(new BigDecimal(totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
                        totalDouble = totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                        if (totalAmountStr.contains("-")) {
                            totalAmount.setText("￥0.00");
                        } else {
                            totalAmount.setText("￥" + totalAmountStr);
                        }
                    } else {
                        totalDouble = totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                        double subDouble = subTest(totalDouble, Double.parseDouble(voucherAmount));
                        totalAmountStr = decimalFormat.format(subDouble);
                        if (totalAmountStr.contains("-")) {
                            totalAmount.setText("￥0.00");
                        } else {
                            totalAmount.setText("￥" + totalAmountStr);
                        }
                    }

                }
            }
        });
        // Tapping the company row opens the company detail page only when the quote carries a
        // company id.
        llCompany = (LinearLayout) findViewById(R.id.llCompany);
        llCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isEmpty(quote.getCompanyId())) {
                    Intent comIntent = new Intent();
                    comIntent.putExtra("companyId", quote.getCompanyId());
                    comIntent.setClass(PlaceOrderActivity.this, CompanyInfoDetailActivity.class);
                    startActivity(comIntent);
                }
            }
        });
    }

    /**
     * Fetches the order detail for the given number and hands it to mHandler as message 0. A
     * server refusal or unparsable JSON shows a toast, and a transport failure shows nothing.
     */
    private void getTicketDetail(final String ticketNo) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("orderNo", ticketNo);
        p.put("type", "entrust");
        // Posts with the shared client from AsyncHttpCilentUtil, with the type parameter fixed to
        // entrust.
        client.post("http://app.transporter.example/v2_2/order/orderinfo", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // The service reports success as the string "true" in ok and puts the
                            // payload in res.
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<EntrustDetail>() {
                                }.getType();
                                detail = new Gson().fromJson(json.getString("res"), type);
                                mHandler.sendEmptyMessage(0);
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });

    }

    /**
     * Runs on message 0. It first starts the insurance-list fetch, then sets the insurance
     * checkbox from the assessment and copies quote and detail fields into the labels, using an
     * empty string for any missing field.
     */
    private void setDataToView() {
        // Started before the views are filled; handler case 1 then prices insurance against the
        // detail that is already set.
        getInsuranceList();
        if (detail != null) {
            if (!Util.isEmpty(detail.getAssessment())) {
                // An assessment below 20 leaves insurance unchecked, otherwise it is checked;
                // setChecked runs the checkbox listener only when the state actually changes.
                if (Double.parseDouble(detail.getAssessment()) < 20) {
                    insuranceCheck.setChecked(false);
                } else {
                    insuranceCheck.setChecked(true);
                }
            }

            company.setText(Util.isEmpty(quote.getName()) ? "" : quote.getName());
            qPrice.setText(Util.isEmpty(quote.getQprice()) ? "" : "￥" + quote.getQprice());
            // A pick time with a type code goes through getTimeStr; without one it is shown as
            // received.
            pickTime.setText(Util.isEmpty(quote.getPickTime()) ? "" : (Util.isEmpty(quote.getPickTimeType()) ? quote.getPickTime() : getTimeStr(quote.getPickTime(), quote.getPickTimeType())));
            // 送达时间的时间类型
            arriveTime.setText(Util.isEmpty(quote.getArriveTime()) ? "" : (Util.isEmpty(quote.getArriveTimeType()) ? quote.getArriveTime() : getTimeStr1(quote.getArriveTime(), quote.getArriveTimeType())));

            orderNo.setText(Util.isEmpty(detail.getEntrustNo()) ? "" : "订单号：" + detail.getEntrustNo());
            // Shows the detail's creation time minus its last two characters.
            createTime.setText(Util.isEmpty(quote.getCreatedTime()) ? "" : detail.getCreatedTime().substring(0, detail.getCreatedTime().length() - 2));
            startCity.setText(Util.isEmpty(detail.getFromPlace()) ? "" : detail.getFromPlace());
            destCity.setText(Util.isEmpty(detail.getDestPlace()) ? "" : detail.getDestPlace());
            carBrand.setText(Util.isEmpty(detail.getCar()) ? "" : detail.getCar());
            carType.setText(Util.isEmpty(detail.getCarModel()) ? "" : detail.getCarModel());
            price.setText(Util.isEmpty(detail.getAssessment()) ? "" : detail.getAssessment() + "元");
            carAmount.setText(Util.isEmpty(detail.getCount()) ? "" : detail.getCount() + "台");
            // Condition code "1" and run code "1" pick the first label, and any other non-empty
            // value picks the second; the pick-up and delivery flags below follow the same rule.
            carCondition.setText(Util.isEmpty(detail.getCarCondition()) ? ""
                    : (detail.getCarCondition().equals("1") ? "新商品车" : "二手车"));
            carCanRun.setText(Util.isEmpty(detail.getCarRun()) ? ""
                    : (detail.getCarRun().equals("1") ? "能开" : "不能开"));
            // The start date goes through the one-argument getTimeStr, which appends the weekday.
            startTime.setText(Util.isEmpty(detail.getFromDate()) ? "" : getTimeStr(detail.getFromDate()));
            getCarHome.setText(Util.isEmpty(detail.getCarLift()) ? "" : (detail.getCarLift().equals("1") ? "是" : "否"));
            handleCarHome.setText(Util.isEmpty(detail.getCarDelivery()) ? "" : (detail.getCarDelivery().equals("1") ? "是" : "否"));
            exteptedTrackType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail.getCarType()));
            sender.setText(Util.isEmpty(detail.getSender()) ? "" : detail.getSender());
            senderMobile.setText(Util.isEmpty(detail.getSenderMobile()) ? "" : detail.getSenderMobile());
            // Optional sender and receiver fields hide their label instead of showing an empty
            // line.
            if (!Util.isEmpty(detail.getSenderCompany())) {
                senderCompany.setText(detail.getSenderCompany());
            } else {
                senderCompany.setVisibility(View.GONE);
            }
            if (!Util.isEmpty(detail.getSenderAddress())) {
                // Addresses are shown as the city followed by the street part.
                sendererAddr.setText(detail.getFromPlace() + detail.getSenderAddress());
            } else {
                sendererAddr.setVisibility(View.GONE);
            }
            receiver.setText(Util.isEmpty(detail.getReceiver()) ? "" : detail.getReceiver());
            receiverMobile.setText(Util.isEmpty(detail.getReceiverMobile()) ? "" : detail.getReceiverMobile());
            receiverIdentity.setText(Util.isEmpty(detail.getReceiverCard()) ? "" : detail.getReceiverCard());
            if (!Util.isEmpty(detail.getReceiverCompany())) {
                receiverCompany.setText(detail.getReceiverCompany());
            } else {
                receiverCompany.setVisibility(View.GONE);
            }
            if (!Util.isEmpty(detail.getReceiverAddress())) {
                receiverAddr.setText(detail.getDestPlace() + detail.getReceiverAddress());
            } else {
                receiverAddr.setVisibility(View.GONE);
            }
            // This only makes the ID-card icon visible; nothing here hides it.
            if (!Util.isEmpty(detail.getReceiverCardImg())) {
                idCard.setVisibility(View.VISIBLE);
            }

            // Needs-to-pay shows the bare quote price, without insurance or voucher.
            needPay.setText(Util.isEmpty(quote.getQprice()) ? "--" : "￥" + quote.getQprice());
            needPayDouble = Util.isEmpty(quote.getQprice()) ? "" : "￥" + quote.getQprice();

        }
    }

    /**
     * Maps truck-type codes "1" to "4" to fixed body-style labels and any other value to the
     * catch-all label; type must not be null.
     */
    private String getTrackType(String type) {
        String trackType = type.equals("1") ? "骨架式" : (type
                .equals("2") ? "全封闭式" : (type.equals("3") ? "半封闭式"
                : (type.equals("4") ? "救援车" : "不限")));
        return trackType;
    }

    /**
     * Dispatches the four click targets registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_text:
                acceptOrder();
                break;

            // Opens the vehicle picker with the current selection; onActivityResult recognises its
            // result by result code 1003.
            case R.id.insurance_arrow_layout:
                Intent intent = new Intent();
                intent.putExtra("orderNo", detail.getEntrustNo());
                if (vinList != null && vinList.size() > 0) {
                    intent.putExtra("vinList", vinList);
                }
                intent.setClass(PlaceOrderActivity.this, VinSelectActivity.class);
                startActivityForResult(intent, 1003);
                break;
            case R.id.rlVoucher:
                // Below the 1000 threshold the row disables itself, so further taps do nothing.
                if (imgEnable) {
                    rlVoucher.setEnabled(true);
                    Intent voucherIntent = new Intent(this, VoucherActivity.class);
                    voucherIntent.putExtra("pageType", "order");
                    startActivityForResult(voucherIntent, REQUEST_CODE);
                } else {
                    rlVoucher.setEnabled(false);
                }
                break;
            // Removing the voucher restores the pre-voucher total kept in totalDouble, for example
            // 1800.00 again after a 50 voucher is removed.
            case R.id.delete_tv:
                voucherId = "";
                voucherAmount = "";
                delete_tv.setVisibility(View.GONE);
                p_voucher.setText("请选择代金券");
                p_voucher.setTextColor(getResources().getColor(R.color.c666666));
                totalAmountStr = decimalFormat.format(totalDouble);
                if (totalAmountStr.contains("-")) {
                    totalAmount.setText("￥0.00");
                } else {
                    totalAmount.setText("￥" + totalAmountStr);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when a picker closes without a result, changes nothing.
        if (data != null) {
            if ((resultCode == 1003) && (data.getSerializableExtra("vinList") != null)) {
                vinList = (ArrayList<VIN>) data.getSerializableExtra("vinList");

                // An empty selection clears the premium, sets the total to the quote price minus
                // any voucher, and unchecks the box, which runs the checkbox listener's unchecked
                // branch.
                if (vinList.size() == 0) {
                    insuranceNum.setText(String.format(getString(R.string.insurance_car_num), "0"));
                    transInsurance.setText("");
                    insurance.setText("￥0.00");

                    if (TextUtils.isEmpty(voucherAmount)) {
                        totalAmount.setText(Util.isEmpty(quote.getQprice().toString()) ? "--" : "￥" + decimalFormat.format(new BigDecimal(Double.parseDouble(quote.getQprice()))));
                        totalAmountStr = decimalFormat.format(new BigDecimal(Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
                        totalDouble = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                        if (totalAmountStr.contains("-")) {
                            totalAmount.setText("￥0.00");
                        } else {
                            totalAmount.setText("￥" + totalAmountStr);
                        }
                    } else {
                        totalDouble = Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                        double subDouble = subTest(totalDouble, Double.parseDouble(voucherAmount));
                        totalAmountStr = decimalFormat.format(subDouble);
                        if (totalAmountStr.contains("-")) {
                            totalAmount.setText("￥0.00");
                        } else {
                            totalAmount.setText("￥" + totalAmountStr);
                        }
                    }

                    insuranceCheck.setChecked(false);
                } else {
                    // With cars selected, their count replaces the order's car count in the
                    // premium: 2 cars at 100.00 give 200.00 and, with a quote of 1500, a total of
                    // 1700.00.
                    Double itemPrice = 0.0;
                    insuranceNum.setText(String.format(getString(R.string.insurance_car_num), vinList.size()));
                    try {
                        // Uses the plan chosen in handler case 1 with the same per-car rounding as
                        // the checkbox listener.
                        if ((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) > 0) {
                            itemPrice = Double.parseDouble(String.valueOf(decimalFormat.format(new BigDecimal((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) * Double.parseDouble(insuranceItem.getRatio())))));
                        }
                        Double Qprice = Double.parseDouble(quote.getQprice());
                        transInsuranceStr = decimalFormat.format(new BigDecimal(vinList.size() * itemPrice));
                        transInsurance.setText("￥" + transInsuranceStr);
                        if (TextUtils.isEmpty(transInsuranceStr)) {
                            insurance.setText("--");
                        } else {
                            insurance.setText("￥" + transInsuranceStr);
                        }
                        double totalMoney;
                        if (TextUtils.isEmpty(voucherAmount)) {
                            totalAmountStr = "" + decimalFormat.format(new BigDecimal(Qprice + (vinList.size() * itemPrice)));
                            totalMoney = Qprice + (vinList.size() * itemPrice);
                            totalDouble = totalMoney;
                            if (totalAmountStr.contains("-")) {
                                totalAmount.setText("￥0.00");
                            } else {
                                totalAmount.setText("￥" + totalAmountStr);
                            }
                        } else {
                            totalMoney = (Qprice + (vinList.size() * itemPrice));
                            totalDouble = totalMoney;
                            double subDouble = subTest(totalMoney, Double.parseDouble(voucherAmount));
                            totalAmountStr = decimalFormat.format(subDouble);
                            if (totalAmountStr.contains("-")) {
                                totalAmount.setText("￥0.00");
                            } else {
                                totalAmount.setText("￥" + totalAmountStr);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
            // The voucher replaces any earlier one because it is subtracted from totalDouble,
            // which never includes a voucher.
            if (requestCode == REQUEST_CODE && resultCode == 1) {
                Bundle bundle = data.getExtras();
                voucherId = bundle.getString("voucherId");
                voucherAmount = bundle.getString("voucherAmount");
                delete_tv.setVisibility(View.VISIBLE);
                p_voucher.setText("-￥" + voucherAmount);
                p_voucher.setTextColor(getResources().getColor(R.color.cff6900));
                // Example: totalDouble 1800 and voucherAmount "50" give 1750.00; a 2000 voucher
                // would give -200.00, shown as ￥0.00.
                double subDouble = subTest(totalDouble, Double.parseDouble(voucherAmount));
                totalAmountStr = decimalFormat.format(subDouble);
                if (totalAmountStr.contains("-")) {
                    totalAmount.setText("￥0.00");
                } else {
                    totalAmount.setText("￥" + totalAmountStr);
                }
            }
        }
    }

    /**
     * Fetches the platform insurance plans with no parameters, replaces insuranceList with them
     * and posts message 1; errors are handled as in getTicketDetail.
     */
    protected void getInsuranceList() {

        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        client.post("http://app.transporter.example/v2_0/insurance/platinsurancelist", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<Insurance>>() {
                                }.getType();
                                ArrayList<Insurance> dataList = new Gson().fromJson(json.getString("res"), type);
                                // Clearing before adding makes a repeated fetch replace the plans
                                // instead of appending them.
                                insuranceList.clear();
                                insuranceList.addAll(dataList);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Runs the follow-up step of each network callback, chosen by msg.what.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setDataToView();
                    break;
                case 1:
                    // Message 1 prices insurance for the first plan and the order's car count,
                    // ignores any voucher, and sets the initial totals.
                    Double itemPrice = 0.0, totalInsurance = 0.0;
                    if (insuranceList.size() > 0) {
                        insuranceItem = insuranceList.get(0);
                        // Relies on detail already being set, which holds because the insurance
                        // fetch is only started from setDataToView.
                        if ((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) > 0) {
                            checkInsurance = true;
                            itemPrice = Double.parseDouble(String.valueOf(decimalFormat.format(new BigDecimal((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) * Double.parseDouble(insuranceItem.getRatio())))));
                            totalInsurance = itemPrice * Double.parseDouble(Util.isEmpty(detail.getCount()) ? "" : detail.getCount());
                            transInsuranceStr = decimalFormat.format(new BigDecimal(Double.parseDouble(detail.getCount()) * itemPrice));
                        } else {
                            insurance_layout.setVisibility(View.GONE);
                            itemPrice = 0.0;
                            totalInsurance = 0.0;
                        }
                        // The plan's description replaces the default text only when it is
                        // present.
                        if (!Util.isEmpty(insuranceItem.getInsuranceDesc())) {
                            tvDsc.setText(insuranceItem.getInsuranceDesc());
                        }
                    } else {
                        // With no plans at all, the insurance block is hidden.
                        insurance_layout.setVisibility(View.GONE);
                        itemPrice = 0.0;
                        totalInsurance = 0.0;
                    }
                    // An unchecked box keeps the chosen plan but charges nothing.
                    if (insuranceCheck.isChecked() == false) {
                        itemPrice = 0.0;
                        totalInsurance = 0.0;
                    }
                    insuranceNum.setText(String.format(getString(R.string.insurance_car_num), Util.isEmpty(detail.getCount()) ? "" : detail.getCount()));
                    transInsurance.setText("￥" + decimalFormat.format(new BigDecimal(itemPrice * Double.parseDouble(detail.getCount()))));
                    if (TextUtils.isEmpty(detail.getCount())) {
                        insurance.setText("");
                    } else {
                        insurance.setText("￥" + decimalFormat.format(new BigDecimal(itemPrice * Double.parseDouble(Util.isEmpty(detail.getCount()) ? "" : detail.getCount()))));
                    }
                    totalAmount.setText("￥" + decimalFormat.format(new BigDecimal(totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice()))));
                    totalAmountStr = decimalFormat.format(new BigDecimal(totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice())));
                    totalDouble = totalInsurance + Double.parseDouble(Util.isEmpty(quote.getQprice()) ? "0" : quote.getQprice());
                    break;
                case 2: //下单操作，跳转到订单列表
                    // Asks the order list to refresh through a broadcast, opens it and closes this
                    // screen.
                    Intent intent = new Intent();
                    intent.putExtra("type", "waybill");
                    intent.setAction(MyOrderFragment.REFRESH_LIST);
                    sendBroadcast(intent);
                    doActivity(MyOrderFragment.class);
                    finish();
                    break;
                case 3:
                    // Message 3 marks every fetched vehicle as selected and appends to vinList a
                    // copy holding only its number and id, so the vehicle picker and the insurance
                    // string start with all cars.
                    if (vinListVIN != null && vinListVIN.size() > 0) {
                        for (int i = 0; i < vinListVIN.size(); i++) {
                            VIN temp = new VIN();
                            vinListVIN.get(i).setSelected("true");
                            temp.setAutono(vinListVIN.get(i).getAutono());
                            temp.setAutonoId(vinListVIN.get(i).getAutonoId());
                            vinList.add(temp);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Submits the order with the quote id, the order number and totalAmountStr, adding voucher and
     * insurance parameters only when they apply. Success posts message 2, and return code
     * F001110025 opens the recharge dialog.
     */
    private void acceptOrder() {
        // Without the detail there is no order number to send, so taps before it loads do nothing.
        if (detail == null) {
            return;
        }
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("qid", quote.getQid());
        p.put("orderNo", detail.getEntrustNo());
        p.put("amount", totalAmountStr);
        // A voucher is sent only when one is chosen and its amount is not the string "0.00".
        if (!TextUtils.isEmpty(voucherId) && !voucherAmount.equals("0.00")) {
            p.put("voucherId", voucherId);
            p.put("voucherAmount", voucherAmount + "");
        }
        if (checkInsurance) {
            // Insurance sends one entry per selected car plus the total premium string.
            p.put("platInsurance", getTransInsuranceStr(vinList, insuranceItem));
            p.put("pinsuranceMoney", transInsuranceStr);
        }
        asyncHttpClient.post("http://app.transporter.example/v2_2/order/placeorder", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // Navigation goes through the handler instead of running directly
                                // in the callback.
                                mHandler.sendEmptyMessage(2);

                            } else if (json.getString("returnCode").equals("F001110025")) {
                                showDialog();
                            }
                        } catch (JSONException e) {

                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the recharge dialog centred and not cancellable, so the back key does not dismiss it.
     */
    private void showDialog() {
        RechargeDialog  call = new RechargeDialog(this);
        Window windowCall = call.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        windowCall.setAttributes(params);
        call.setCancelable(false);
        call.show();


    }


    /**
     * Builds the platInsurance value as one "planId:autonoId:autono:premium" entry per car, joined
     * by commas with none after the last. Two cars give "P:id1:no1:100.00,P:id2:no2:100.00", and
     * an empty list gives "". The premium is the unrounded per-car value formatted to two
     * decimals, or 0.00 when the assessment does not exceed the plan price.
     */
    private String getTransInsuranceStr(ArrayList<VIN> vinList,
                                        Insurance item) {
        StringBuffer buffer = new StringBuffer();
        BigDecimal b = BigDecimal.ZERO;
        if ((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(item.getInsurancePrice())) > 0) {

            b = new BigDecimal((Double.parseDouble(detail.getAssessment()) - Double.parseDouble(insuranceItem.getInsurancePrice())) * Double.parseDouble(insuranceItem.getRatio()));
        }
        for (int i = 0; i < vinList.size(); i++) {
            if (i == (vinList.size() - 1)) {
                buffer.append(item.getInsuranceId());
                buffer.append(":");
                buffer.append(vinList.get(i).getAutonoId());
                buffer.append(":");
                buffer.append(vinList.get(i).getAutono());
                buffer.append(":");
                buffer.append(decimalFormat.format(b));
            } else {
                buffer.append(item.getInsuranceId());
                buffer.append(":");
                buffer.append(vinList.get(i).getAutonoId());
                buffer.append(":");
                buffer.append(vinList.get(i).getAutono());
                buffer.append(":");
                buffer.append(decimalFormat.format(b));
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Closes the screen on the title bar's back action.
     */
    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }


    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    /**
     * Sets the confirm-order title, a left arrow and the screen's background colour on the title
     * bar.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("确定下单");
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
    }

    /**
     * Formats a pick time by type code: "1" is a number of days after the deal, "2" a date with
     * dots, "3" a date with a before suffix, "4" a range shown as month.day-month.day. Any other
     * code returns an empty string, and timeType must not be null.
     */
    public static String getTimeStr(String time, String timeType) {
        String s = "";
        if (timeType.equals("1")) {
            s = "成交后" + time + "天内";
        } else if (timeType.equals("2")) {
            s = time.replace("-", ".");
        } else if (timeType.equals("3")) {
            s = time.replace("-", ".") + "之前";
        } else if (timeType.equals("4")) {
            String timeStr[] = time.split(" ");
            try {
                // For a range, each part is expected as yyyy-MM-dd, so characters 5 to 9 hold
                // month and day; a shorter part throws and falls back to the dotted full text.
                if (timeStr.length == 2 && !Util.isEmpty(timeStr[0]) && !Util.isEmpty(timeStr[1])) {
                    s = timeStr[0].replace("-", ".").substring(5, 10) + "-" + timeStr[1].replace("-", ".").substring(5, 10);
                } else {
                    s = time.replace("-", ".");
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                s = time.replace("-", ".");
            }

        }
        return s;
    }

    /**
     * Formats arrival times the same way as getTimeStr; only the type-1 text differs, counting
     * days after pick-up instead of after the deal.
     */
    public static String getTimeStr1(String time, String timeType) {
        String s = "";
        if (timeType.equals("1")) {
            s = "提车后" + time + "天内";
        } else if (timeType.equals("2")) {
            s = time.replace("-", ".");
        } else if (timeType.equals("3")) {
            s = time.replace("-", ".") + "之前";
        } else if (timeType.equals("4")) {
            String timeStr[] = time.split(" ");
            try {
                if (timeStr.length == 2 && !Util.isEmpty(timeStr[0]) && !Util.isEmpty(timeStr[1])) {
                    s = timeStr[0].replace("-", ".").substring(5, 10) + "-" + timeStr[1].replace("-", ".").substring(5, 10);
                } else {
                    s = time.replace("-", ".");
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                s = time.replace("-", ".");
            }

        }
        return s;
    }

    /**
     * Cuts a date-time string to its date part and appends the weekday from Util.getWeek; strings
     * of 9 characters or fewer come back unchanged.
     */
    private String getTimeStr(String time) {
        String s = "";
        if (time.length() > 9) {
            // When the character at index 5 is "1", only 9 characters are kept, otherwise 10.
            if ((time.substring(5, 6).equals("1"))) {
                s = time.substring(0, 9) + " " + com.evtetec.carstransporteruser.utils.Util.getWeek(time);
            } else {
                s = time.substring(0, 10) + " " + com.evtetec.carstransporteruser.utils.Util.getWeek(time);
            }
            return s;
        } else {
            return time;
        }

    }

    /**
     * Fetches the order's vehicles into vinListVIN and posts message 3; errors are handled as in
     * getTicketDetail.
     */
    protected void getVinList(String orderNo) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("orderNo", orderNo);

        client.post("http://app.transporter.example/v2_2/autono/autonolist", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<VIN>>() {
                                }.getType();
                                ArrayList<VIN> dataList = new Gson().fromJson(json.getString("res"), type);
                                // Clearing first makes a repeated response replace the server list
                                // instead of appending to it.
                                vinListVIN.clear();
                                vinListVIN.addAll(dataList);
                                mHandler.sendEmptyMessage(3);
                            } else {
                                Toast.makeText(getApplicationContext(), json.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        // Going through Double.toString avoids binary error, so 0.1 plus 0.2 gives 0.3 instead of
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Subtracts through decimal strings like add, so 0.3 minus 0.1 gives 0.2 instead of
     * 0.19999999999999998; every voucher deduction uses it.
     */
    public double subTest(double d1, double d2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.subtract(bd2).doubleValue();
    }

    /**
     * Returns one of three fixed messages saying whether the first value is smaller than, equal to
     * or larger than the second; compareTo ignores scale, so 1.0 and 1.00 count as equal.
     */
    public String compare(BigDecimal val1, BigDecimal val2) {
        String result = "";
        if (val1.compareTo(val2) < 0) {
            result = "第二位数大！";
        }


        if (val1.compareTo(val2) == 0) {
            result = "两位数一样大！";
        }
        if (val1.compareTo(val2) > 0) {
            result = "第一位数大！";
        }

        return result;
    }


}
