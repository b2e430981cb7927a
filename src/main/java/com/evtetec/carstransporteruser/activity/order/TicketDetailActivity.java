/*
 * Shows one waybill looked up by the "orderNo" intent extra. onCreate binds the views and click
 * listeners, then getTicketDetail posts the order number and parses the "res" object into the
 * shared detail field. Message 0 on mHandler then runs setDataToView, which fills the screen
 * branch by branch on the status code. When the order has insured cars, setDataToView also calls
 * getInsuranceList, which refills insuranceCarList and posts message 1 so the handler attaches the
 * VIN list adapter. The click branches read detail to open the bill, company and order screens,
 * and both back paths open MainSliderActivity first when App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.adapter.ImgGridAdapter;
import com.evtetec.carstransporteruser.activity.adapter.OrderDetailVINAdapter;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.InsuranceCar;
import com.evtetec.carstransporteruser.entity.TicketDetail;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.CommonUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.CustomDialog;
import com.evtetec.carstransporteruser.views.image.ImagePagerActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运单详情
 */
public class TicketDetailActivity extends AbsFragmentActivity implements View.OnClickListener{

    private static final String TAG = "TicketDetailActivity";
    private TitleBar title;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private TextView orderNo;
    private TextView orderTime;
    private TextView startCity;
    private TextView arriveCity;
    private TextView carBrand;
    private TextView carType;
    private TextView price;
    private TextView carAmount;
    private TextView carCondition;
    private TextView carCanRun;
    private TextView getCarHome;
    private TextView handleCarHome;
    private TextView startTime;
    private TextView totalFee;
    private TextView exteptedTrackType;
    private TextView insuranceCarAmount;
    private TextView insuranceFee;
    private TextView sender;
    private TextView senderMobile;
    private TextView senderCompany;
    private TextView sendererAddr;
    private TextView receiver;
    private TextView receiverMobile;
    private TextView receiverCompany;
    private TextView receiverIdentity;
    private TextView receiverAddr;
    private TextView getCarTime;
    private TextView handleCarTime;
    private RelativeLayout handleCarLayout;
    private TextView handleCarCode;
    private TextView driverCarNo;
    private TextView driverCarType;
    private TextView insurancePrice;
    private TextView insuranceNo;
    private GridView imgGrid;
    private ImgGridAdapter imgGridAdapter;
    /**
     * Full image URLs built in setDataToView from the comma-separated image paths of a delivered
     * order; the same list backs the grid adapter and is handed whole to the image pager.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private RelativeLayout callText;
    private ImageView idCard;
    private ImageView status_icon;
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private TextView titleText;
    private TextView transCompanyName;
    private TextView ticketBillDetail;
    private LinearLayout insuranceLayout;
    private RelativeLayout insuranceArrowLayout;
    private ImageView arrowDown;
    private ListView VINList;
    /**
     * Tracks whether the insured-car list is expanded; initView resets it to false, and each tap
     * on the arrow layout flips it together with the list visibility and the arrow drawable.
     */
    private boolean listShowing;
    private OrderDetailVINAdapter vinAdapter;
    /**
     * Null until the first order-info response parses; the bill and company click branches skip
     * their work while it is null, and setDataToView checks it before touching any view.
     */
    private TicketDetail detail;
    private LinearLayout llInfo;
    private LinearLayout llDetail;
    private TextView driverName;
    private TextView driverPhone;
    private TextView insuranceCompany;
    private CallDialog callDialog;
    private RelativeLayout rlCompany;
    /**
     * One list instance shared by the insurance callback and the VIN adapter; the callback clears
     * and refills it in place, so the adapter built for message 1 always reads the current rows.
     */
    private ArrayList<InsuranceCar> insuranceCarList = new ArrayList<InsuranceCar>();
    private ImageView status_arrow;
    private TextView insuranceTip;

    /**
     * Receives the two network results: what 0 means the order detail has been parsed into detail,
     * and what 1 means insuranceCarList has been refilled.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setDataToView();
                    break;

                case 1:
                    // The adapter gets the insured money when an insured count exists, otherwise
                    // an empty string.
                    if (!Util.isEmpty(detail.getPinsuranceCount())) {
                        vinAdapter = new OrderDetailVINAdapter(TicketDetailActivity.this, insuranceCarList,
                                detail.getPinsuranceMoney());
                    } else {
                        vinAdapter = new OrderDetailVINAdapter(TicketDetailActivity.this, insuranceCarList, "");
                    }
                    VINList.setAdapter(vinAdapter);
                    // Runs after setAdapter so the helper sees the rows of the new adapter.
                    Util.setListViewHeightBasedOnChildren(VINList);
                    vinAdapter.notifyDataSetChanged();
                    break;
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        initView();
        setListener();
        // The request only starts with a non-empty order number; without one the screen keeps its
        // layout defaults and detail stays null.
        if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("orderNo"))) {
            getTicketDetail(getIntent().getStringExtra("orderNo"));
        }

    }

    /**
     * Must run after setContentView and before setListener, because setListener and every later
     * method use these fields without null checks.
     */
    private void initView() {
        statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
        statusText = (TextView) findViewById(R.id.status_text);
        orderNo = (TextView) findViewById(R.id.ticket_no);
        orderTime = (TextView) findViewById(R.id.order_time);
        startCity = (TextView) findViewById(R.id.start_city);
        arriveCity = (TextView) findViewById(R.id.arrive_city);
        totalFee = (TextView) findViewById(R.id.order_money);
        ticketBillDetail = (TextView) findViewById(R.id.bill_detail);
        getCarTime = (TextView) findViewById(R.id.get_car_time);
        handleCarTime = (TextView) findViewById(R.id.handle_car_time);
        transCompanyName = (TextView) findViewById(R.id.trans_company);
        driverCarNo = (TextView) findViewById(R.id.driver_car_no);
        driverCarType = (TextView) findViewById(R.id.driver_car_type);
        insurancePrice = (TextView) findViewById(R.id.insurance_money);
        insuranceNo = (TextView) findViewById(R.id.insurance_no);
        driverName = (TextView) findViewById(R.id.driver_name);
        driverPhone = (TextView) findViewById(R.id.driver_phone);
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
        // Starts collapsed so the flag matches the down arrow the first tap replaces.
        listShowing = false;
        insuranceArrowLayout = (RelativeLayout) findViewById(R.id.insurance_arrow_layout);
        insuranceLayout = (LinearLayout) findViewById(R.id.insurance_layout);
        insuranceTip = (TextView) findViewById(R.id.insurance_tip);
        insuranceCarAmount = (TextView) findViewById(R.id.insurance_amount);
        insuranceFee = (TextView) findViewById(R.id.insurance_fee);
        VINList = (ListView) findViewById(R.id.insurance_car_list);
        insuranceCompany = (TextView) findViewById(R.id.insurance_tip_company);
        arrowDown = (ImageView) findViewById(R.id.arrow_down);
        sender = (TextView) findViewById(R.id.sender);
        senderMobile = (TextView) findViewById(R.id.sender_phone);
        senderCompany = (TextView) findViewById(R.id.sender_company);
        sendererAddr = (TextView) findViewById(R.id.sender_address);
        receiver = (TextView) findViewById(R.id.receiver);
        receiverMobile = (TextView) findViewById(R.id.receiver_phone);
        receiverCompany = (TextView) findViewById(R.id.receiver_company);
        receiverIdentity = (TextView) findViewById(R.id.identity_no);
        receiverAddr = (TextView) findViewById(R.id.receiver_address);
        handleCarLayout = (RelativeLayout) findViewById(R.id.handle_car_img_layout);
        handleCarCode = (TextView) findViewById(R.id.get_car_code);
        imgGrid = (GridView) findViewById(R.id.img_grid);
        callText = (RelativeLayout) findViewById(R.id.make_call);
        idCard = (ImageView) findViewById(R.id.idCard);
        status_icon = (ImageView) findViewById(R.id.status_icon);
        llOne = (LinearLayout) findViewById(R.id.llOne);
        llTwo = (LinearLayout) findViewById(R.id.llTwo);
        status_arrow = (ImageView) findViewById(R.id.status_arrow);
        rlCompany = (RelativeLayout) findViewById(R.id.rlCompany);
        llInfo = (LinearLayout) findViewById(R.id.llInfo);
        llDetail = (LinearLayout) findViewById(R.id.llDetail);
    }

    /**
     * Five views route to onClick, which tells them apart by view id.
     */
    private void setListener() {
        transCompanyName.setOnClickListener(this);
        ticketBillDetail.setOnClickListener(this);
        callText.setOnClickListener(this);
        insuranceArrowLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_call:
                // The dialog is centered by replacing its window attributes with fresh
                // LayoutParams; setCancelable(false) means the back key does not close it.
                callDialog = new CallDialog(this, "400-000-0000");
                Window windowCall = callDialog.getWindow();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.CENTER;
                windowCall.setAttributes(params);
                callDialog.setCancelable(false);
                callDialog.show();
                break;
            case R.id.insurance_arrow_layout:
                // Collapsing uses GONE, so the list frees its space in the layout; expanding makes
                // it visible and swaps in the up arrow.
                if (listShowing) {
                    VINList.setVisibility(View.GONE);
                    listShowing = false;
                    arrowDown.setBackgroundResource(R.drawable.insurance_arrow_down);
                } else {
                    VINList.setVisibility(View.VISIBLE);
                    listShowing = true;
                    arrowDown.setBackgroundResource(R.drawable.insurance_arrow_up);
                }

                break;

            case R.id.status_layout:
                // Takes the order number from the launching intent rather than from detail, so
                // this works even before the detail request has returned; "waybill" matches the
                // type sent in getTicketDetail.
                Intent intent = new Intent();
                intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
                intent.putExtra("type", "waybill");
                intent.setClass(getActivityZ(), OrderDetailActivity.class);
                startActivity(intent);
                break;

            case R.id.bill_detail:
                // Tapping the bill before the detail has loaded does nothing.
                if (detail == null)
                    break;
                Intent billIntent = new Intent();
                // Each extra falls back to an empty string, so the bill screen always receives a
                // string under every key; the price goes under "qprice", insured money under
                // "iprice", total under "amount".
                billIntent.putExtra("status", Util.isEmpty(detail.getStatus()) ? "" : detail.getStatus());
                billIntent.putExtra("qprice", Util.isEmpty(detail.getQprice()) ? "" : detail.getQprice());
                billIntent.putExtra("iprice",
                        Util.isEmpty(detail.getPinsuranceMoney()) ? "" : detail.getPinsuranceMoney());
                billIntent.putExtra("amount", Util.isEmpty(detail.getAmount()) ? "" : detail.getAmount());
                billIntent.putExtra("createTime",
                        Util.isEmpty(detail.getCreatedTime()) ? "" : detail.getCreatedTime());
                // A pay time is only passed for status "5" (car handed over), and it is the
                // order's delivery time.
                if (detail.getStatus().equals("5")) {
                    billIntent.putExtra("payTime",
                            Util.isEmpty(detail.getDeliveryTime()) ? "" : detail.getDeliveryTime());
                }
                billIntent.putExtra("voucherString",
                        Util.isEmpty(detail.getVoucherAmount()) ? "" : detail.getVoucherAmount());
                billIntent.setClass(this, BillDetailActivity.class);
                startActivity(billIntent);
                break;

            case R.id.trans_company:
                // Skips when no detail is loaded or the order carries no company id.
                if(detail == null || Util.isEmpty(detail.getCompanyId()))
                    break;
                Intent comIntent = new Intent();
                comIntent.putExtra("companyId", detail.getCompanyId());
                // The flag is passed as the string "true", not as a boolean extra.
                comIntent.putExtra("show","true");
                comIntent.setClass(this, CompanyInfoDetailActivity.class);
                startActivity(comIntent);
                break;
        }
    }

    /**
     * Posts the order number with type "waybill"; on success the parsed object replaces detail and
     * rendering is handed to mHandler as message 0.
     */
    private void getTicketDetail(String ticketNo) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("orderNo", ticketNo);
        p.put("type", "waybill");
        String url = "http://api.transport-app.example/v2_2/order/orderinfo";
        client.post(url, p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // JSONObject.getString turns a boolean true into the text "true", so this test
                    // accepts the flag either as a JSON boolean or as a string.
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<TicketDetail>() {
                        }.getType();
                        // getString on an object value returns its JSON text, which Gson then maps
                        // onto TicketDetail.
                        detail = new Gson().fromJson(json.getString("res"), type);
                        mHandler.sendEmptyMessage(0);
                    } else {
                        // A server-side refusal shows the server's "message" text and leaves
                        // detail as it was.
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing "ok", "res" or "message" key, ends up here as a
                    // toast with the exception text.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures only reach the base handler; nothing is shown to the user and
            // detail stays unchanged.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Runs once per successful detail response. It adjusts the info block height, then the
     * status-specific text and driver fields, then the fields common to all statuses, and finally
     * the insurance and handover sections.
     */
    private void setDataToView() {
        // Always two decimals, e.g. "50" formats as "50.00" and "35.5" as "35.50".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        if (null != detail) {
            // INVISIBLE rather than GONE keeps the rows' space, so the surrounding layout does not
            // shift.
            if (Util.isEmpty(detail.getInsuranceMoney())) {
                llOne.setVisibility(View.INVISIBLE);
            }

            if (Util.isEmpty(detail.getInsuranceNo())) {
                llTwo.setVisibility(View.INVISIBLE);
            }

            // Cancelled orders get a fixed 120dp info block; other statuses get 30dp plus whatever
            // height llDetail reports at this moment.
            if (detail.getStatus().equals("0")) {
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
                imgParams.height = CommonUtil.dip2px(llInfo.getContext(), 120);
                llInfo.setLayoutParams(imgParams);
            } else {
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
                imgParams.height = CommonUtil.dip2px(llInfo.getContext(), 30) + llDetail.getHeight();
                llInfo.setLayoutParams(imgParams);
            }

            // titleText is assigned in initTitleBar, and setStatusStr gives the title label for
            // the code.
            titleText.setText(setStatusStr(detail.getStatus()));
            // Cancelled: the company row and status arrow are removed. The message differs by who
            // cancelled: the logged-in user (cancel operator equals the stored login UID) or the
            // company named in the order.
            if (detail.getStatus().equals("0")) { // 已取消
                rlCompany.setVisibility(View.GONE);
                status_arrow.setVisibility(View.GONE);
                if (!Util.isEmpty(detail.getCancelOperator()) && detail.getCancelOperator().equals(ShareprefenceUtil.getLoginUID(this))) {
                    statusText.setText("您的订单｛" + detail.getFromPlace()
                            + "-" + detail.getDestPlace()
                            + "｝已取消，感谢您使用安途托运，如需发车，可再来一单。");
                } else {
                    if (Util.isEmpty(detail.getDriverName())) {
                        statusText.setText("您的订单｛" + detail.getFromPlace()
                                + "-" + detail.getDestPlace()
                                + "｝已被{" + (Util.isEmpty(detail.getCompany()) ? "" : detail.getCompany())
                                + "}取消，金额已解冻，感谢您使用安途托运，如需发车，可再来一单。");
                    } else {

                        statusText.setText("您的订单｛" + detail.getFromPlace()
                                + "-" + detail.getDestPlace()
                                + "｝已被{" + (Util.isEmpty(detail.getCompany()) ? "" : detail.getCompany())
                                + "}取消，金额已解冻，感谢您使用安途托运，如需发车，可再来一单。");

                        // Driver, truck and insurance fields are filled only when getDid is
                        // non-empty; the same block repeats for statuses 2 to 5.
                        if (!Util.isEmpty(detail.getDid())) {
                            driverCarNo.setText(Util.isEmpty(detail.getCarNo()) ? "" : detail.getCarNo());
                            driverCarType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail
                                    .getCarType()));
                            // Insured money is parsed as a double and shown with a currency sign,
                            // e.g. "120" becomes "￥120.00".
                            insurancePrice.setText(Util.isEmpty(detail.getInsuranceMoney()) ? "" : "￥"
                                    + decimalFormat.format(Double.parseDouble(detail.getInsuranceMoney())));
                            insuranceNo.setText(Util.isEmpty(detail.getInsuranceNo()) ? "" : detail.getInsuranceNo());
                            driverName.setText(Util.isEmpty(detail.getDriverName()) ? "" : detail.getDriverName());
                            driverPhone.setText(Util.isEmpty(detail.getDriverTelephone()) ? "" : detail
                                    .getDriverTelephone());
                        }
                    }
                }
            } else if (detail.getStatus().equals("1")) { // 等待商家派单
                // Waiting for dispatch: no driver exists yet, so both insurance rows are hidden
                // regardless of the earlier checks.
                statusText.setText("等待商家派单");
                llTwo.setVisibility(View.INVISIBLE);
                llOne.setVisibility(View.INVISIBLE);
                status_arrow.setVisibility(View.GONE);
            } else if (detail.getStatus().equals("2")) { // 已派单等待司机提车
                // Dispatched and waiting for pickup: the status icon shows but the status arrow
                // stays hidden.
                statusText.setText("已派单，等待司机提车");
                status_arrow.setVisibility(View.GONE);
                status_icon.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(detail.getDid())) {
                    driverCarNo.setText(Util.isEmpty(detail.getCarNo()) ? "" : detail.getCarNo());
                    driverCarType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail
                            .getCarType()));
                    insurancePrice.setText(Util.isEmpty(detail.getInsuranceMoney()) ? "" : "￥"
                            + decimalFormat.format(Double.parseDouble(detail.getInsuranceMoney())));
                    insuranceNo.setText(Util.isEmpty(detail.getInsuranceNo()) ? "" : detail.getInsuranceNo());
                    driverName.setText(Util.isEmpty(detail.getDriverName()) ? "" : detail.getDriverName());
                    driverPhone.setText(Util.isEmpty(detail.getDriverTelephone()) ? "" : detail.getDriverTelephone());
                }
            } else if (detail.getStatus().equals("3")) { // 司机已提车等待发运
                // From pickup onward the status arrow becomes visible as well as the icon.
                statusText.setText("司机已提车，等待发运");
                status_arrow.setVisibility(View.VISIBLE);
                status_icon.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(detail.getDid())) {
                    driverCarNo.setText(Util.isEmpty(detail.getCarNo()) ? "" : detail.getCarNo());
                    driverCarType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail
                            .getCarType()));
                    insurancePrice.setText(Util.isEmpty(detail.getInsuranceMoney()) ? "" : "￥"
                            + decimalFormat.format(Double.parseDouble(detail.getInsuranceMoney())));
                    insuranceNo.setText(Util.isEmpty(detail.getInsuranceNo()) ? "" : detail.getInsuranceNo());
                    driverName.setText(Util.isEmpty(detail.getDriverName()) ? "" : detail.getDriverName());
                    driverPhone.setText(Util.isEmpty(detail.getDriverTelephone()) ? "" : detail.getDriverTelephone());
                }
            } else if (detail.getStatus().equals("4")) { // 运输中
                // In transit: same visibility as status 3, with its own message.
                status_arrow.setVisibility(View.VISIBLE);
                status_icon.setVisibility(View.VISIBLE);
                statusText.setText("您的订单已发运，有任何问题请联系司机，感谢使用安途托运。");
                if (!Util.isEmpty(detail.getDid())) {
                    driverCarNo.setText(Util.isEmpty(detail.getCarNo()) ? "" : detail.getCarNo());
                    driverCarType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail
                            .getCarType()));
                    insurancePrice.setText(Util.isEmpty(detail.getInsuranceMoney()) ? "" : "￥"
                            + decimalFormat.format(Double.parseDouble(detail.getInsuranceMoney())));
                    insuranceNo.setText(Util.isEmpty(detail.getInsuranceNo()) ? "" : detail.getInsuranceNo());
                    driverName.setText(Util.isEmpty(detail.getDriverName()) ? "" : detail.getDriverName());
                    driverPhone.setText(Util.isEmpty(detail.getDriverTelephone()) ? "" : detail.getDriverTelephone());
                }
            } else if (detail.getStatus().equals("5")) { // 已交车
                // Delivered: only the icon is set here, so the arrow keeps its layout default. A
                // status outside "0"-"5" matches no branch and leaves statusText untouched.
                statusText.setText("您的订单已发运完成，司机已交车，感谢您使用安途托运。");
                status_icon.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(detail.getDid())) {
                    driverCarNo.setText(Util.isEmpty(detail.getCarNo()) ? "" : detail.getCarNo());
                    driverCarType.setText(Util.isEmpty(detail.getCarType()) ? "" : getTrackType(detail
                            .getCarType()));
                    insurancePrice.setText(Util.isEmpty(detail.getInsuranceMoney()) ? "" : "￥"
                            + decimalFormat.format(Double.parseDouble(detail.getInsuranceMoney())));
                    insuranceNo.setText(Util.isEmpty(detail.getInsuranceNo()) ? "" : detail.getInsuranceNo());
                    driverName.setText(Util.isEmpty(detail.getDriverName()) ? "" : detail.getDriverName());
                    driverPhone.setText(Util.isEmpty(detail.getDriverTelephone()) ? "" : detail.getDriverTelephone());
                }
            }


            // From here on the fields are filled the same way for every status, each defaulting to
            // an empty string.
            orderNo.setText(Util.isEmpty(detail.getEntrustNo()) ? "" : detail.getEntrustNo());
            // replace removes every ".0" in the string, e.g. "12:30:00.0" becomes "12:30:00".
            orderTime.setText(Util.isEmpty(detail.getCreatedTime()) ? "" : detail.getCreatedTime().replace(".0", ""));
            startCity.setText(Util.isEmpty(detail.getFromPlace()) ? "" : detail.getFromPlace());
            arriveCity.setText(Util.isEmpty(detail.getDestPlace()) ? "" : detail.getDestPlace());
            // The total is shown only when a quoted price exists; a non-empty amount takes
            // precedence, e.g. qprice "800" with amount "750" shows "￥750".
            if (!Util.isEmpty(detail.getQprice())) {
                if (!Util.isEmpty(detail.getAmount())) {
                    totalFee.setText(Util.isEmpty(detail.getAmount()) ? "" : "￥" + detail.getAmount());
                } else {
                    totalFee.setText(Util.isEmpty(detail.getQprice()) ? "" : "￥" + detail.getQprice());
                }
            }

            // An actual pickup time wins and is cut to the part before the first space; otherwise
            // the planned pickup time is shown, formatted by its time type when one is given.
            if (!Util.isEmpty(detail.getCarTime())) {
                getCarTime.setText(detail.getCarTime().replace(".0", "").split(" ")[0]);
            } else {
                getCarTime.setText(Util.isEmpty(detail.getPickTime()) ? "" : (!Util.isEmpty(detail.getPickTimeType()) ? getTimeStr(detail.getPickTime(), detail.getPickTimeType()) : (detail.getPickTime())));
            }

            // Same rule for handover: the actual delivery time first, then the planned arrival
            // time with its time type.
            if (!Util.isEmpty(detail.getDeliveryTime())) {
                handleCarTime.setText(detail.getDeliveryTime().replace(".0", "").split(" ")[0]);
            } else {
                handleCarTime.setText((Util.isEmpty(detail.getArriveTime()) ? "" : (!Util.isEmpty(detail.getArriveTimeType()) ? getTimeStr(detail.getArriveTime(), detail.getArriveTimeType()) : (detail.getArriveTime()))));
            }
            transCompanyName.setText(Util.isEmpty(detail.getCompany()) ? "" : detail.getCompany());
            carBrand.setText(Util.isEmpty(detail.getCar()) ? "" : detail.getCar());
            carType.setText(Util.isEmpty(detail.getCarModel()) ? "" : detail.getCarModel());
            price.setText(Util.isEmpty(detail.getAssessment()) ? "" : detail.getAssessment() + "元");
            carAmount.setText(Util.isEmpty(detail.getCount()) ? "" : detail.getCount() + "台");
            // "1" means a new commodity car; any other non-empty value is shown as second-hand.
            carCondition
                    .setText(Util.isEmpty(detail.getCarCondition()) ? "" : (detail.getCarCondition().equals("1") ? "新商品车"
                            : "二手车"));
            // "1" means the car can be driven; any other non-empty value means it cannot.
            carCanRun.setText(Util.isEmpty(detail.getCarRun()) ? "" : (detail.getCarRun().equals("1") ? "能开" : "不能开"));
            // The one-argument getTimeStr trims the date and appends a weekday.
            startTime.setText(Util.isEmpty(detail.getFromDate()) ? "" : getTimeStr(detail.getFromDate()));
            // Pickup-at-home and delivery-to-home are shown as yes for "1" and no for anything
            // else.
            getCarHome.setText(Util.isEmpty(detail.getCarLift()) ? "" : (detail.getCarLift().equals("1") ? "是" : "否"));
            handleCarHome.setText(Util.isEmpty(detail.getCarDelivery()) ? "" : (detail.getCarDelivery().equals("1") ? "是"
                    : "否"));
            exteptedTrackType.setText(Util.isEmpty(detail.getVehicleType()) ? "" : getTrackType(detail.getVehicleType()));

            // An empty insured-car count hides the whole insurance block; otherwise the block
            // shows and a second request loads the per-car list for the VIN list.
            if (Util.isEmpty(detail.getPinsuranceCount())) {
                insuranceLayout.setVisibility(View.GONE);
            } else {
                insuranceLayout.setVisibility(View.VISIBLE);
                getInsuranceList(detail.getPinsuranceId());
                // The count is substituted into the string resource's format placeholder.
                insuranceCarAmount.setText(String.format(getString(R.string.insurance_car_num_ticket),
                        detail.getPinsuranceCount()));
                insuranceFee.setText(Util.isEmpty(detail.getPinsuranceMoney()) ? "" : "￥" + detail.getPinsuranceMoney());
            }

            sender.setText(Util.isEmpty(detail.getSender()) ? "" : detail.getSender());
            senderMobile.setText(Util.isEmpty(detail.getSenderMobile()) ? "" : detail.getSenderMobile());
            // Empty sender and receiver company or address views are set GONE; nothing in this
            // class makes them visible again.
            if (!Util.isEmpty(detail.getSenderCompany()))
                senderCompany.setText(detail.getSenderCompany());
            else
                senderCompany.setVisibility(View.GONE);
            // The sender address is prefixed with the start city, the receiver address below with
            // the destination place.
            if (!Util.isEmpty(detail.getSenderAddress()))
                sendererAddr.setText(detail.getStartCity() + detail.getSenderAddress());
            else
                sendererAddr.setVisibility(View.GONE);
            receiver.setText(Util.isEmpty(detail.getReceiver()) ? "" : detail.getReceiver());
            receiverMobile.setText(Util.isEmpty(detail.getReceiverMobile()) ? "" : detail.getReceiverMobile());
            receiverIdentity.setText(Util.isEmpty(detail.getReceiverCard()) ? "" : detail.getReceiverCard());
            if (!Util.isEmpty(detail.getReceiverCompany()))
                receiverCompany.setText(detail.getReceiverCompany());
            else
                receiverCompany.setVisibility(View.GONE);
            if (!Util.isEmpty(detail.getReceiverAddress()))
                receiverAddr.setText(detail.getDestPlace() + detail.getReceiverAddress());
            else
                receiverAddr.setVisibility(View.GONE);
            // Only reveals the ID-card icon; no image is loaded here.
            if (!Util.isEmpty(detail.getReceiverCardImg())) {
                idCard.setVisibility(View.VISIBLE);
            }

            // Delivered orders also show the handover code and the handover photos.
            if (detail.getStatus().equals("5")) {
                handleCarLayout.setVisibility(View.VISIBLE);
                handleCarCode.setText(Util.isEmpty(detail.getCode()) ? "" : detail.getCode());
                if (!Util.isEmpty(detail.getImages())) {
                    // Paths are comma-separated and each is prefixed with the image host, e.g.
                    // "a.jpg,b.jpg" becomes two URLs at indexes 0 and 1.
                    final String[] imgs = detail.getImages().split(",");
                    for (int i = 0; i < imgs.length; i++) {
                        imageList.add(i, "http://img.transport-app.example" + imgs[i]);
                    }
                    imgGridAdapter = new ImgGridAdapter(this, imageList);
                    imgGrid.setAdapter(imgGridAdapter);
                    // Tapping a thumbnail opens the pager with the whole URL list and the tapped
                    // position as its start index.
                    imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(TicketDetailActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", imageList);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }


    /**
     * Maps truck type codes "1" to "4" to their labels; any other code is shown as unrestricted.
     */
    private String getTrackType(String type) {
        return type.equals("1") ? "骨架式" : (type.equals("2") ? "全封闭式" : (type.equals("3") ? "半封闭式"
                : (type.equals("4") ? "救援车" : "不限")));
    }

    /**
     * Codes "0" to "4" get their own labels; every other value, including "5", yields the
     * delivered label.
     */
    private String setStatusStr(String status) {
        return status.equals("0") ? "已取消" : (status.equals("1") ? "等待派单" : (status.equals("2") ? "待提车"
                : (status.equals("3") ? "已提车" : (status.equals("4") ? "运输中" : "已交车"))));
    }

    /**
     * Formats a planned time by type. Type "1" reads as within N days after the deal, "2" swaps
     * dashes for dots, "3" does the same and adds "before", and "4" is a range; any other type
     * returns an empty string.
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
            // For a range "yyyy-MM-dd yyyy-MM-dd", each half becomes "yyyy.MM.dd", and chars 5 to
            // 10 keep "MM.dd", giving "MM.dd-MM.dd".
            String[] timeStr = time.split(" ");
            try {
                if (timeStr.length == 2 && !Util.isEmpty(timeStr[0]) && !Util.isEmpty(timeStr[1])) {
                    s = timeStr[0].replace("-", ".").substring(5, 10) + "-" + timeStr[1].replace("-", ".").substring(5, 10);
                    return s;
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            s = time.replace("-", ".");
        }
        return s;
    }

    /**
     * Strings of nine characters or fewer come back unchanged. Longer ones keep the date and
     * append Util.getWeek's result after a space.
     */
    private String getTimeStr(String time) {
        if (time.length() > 9) {
            // A dash at index 6 means a one-digit month, as in "yyyy-M-dd", so only nine
            // characters belong to the date; otherwise ten, as in "yyyy-MM-dd".
            if (time.substring(6, 7).equals("-")) {
                time = time.substring(0, 9) + " " + Util.getWeek(time);
            } else {
                time = time.substring(0, 10) + " " + Util.getWeek(time);
            }
        }
        return time;
    }

    /**
     * Reads detail.getBillNo(), so detail must already be set; setDataToView is its only caller
     * here and passes the insurance id.
     */
    @SuppressWarnings("deprecation")
    protected void getInsuranceList(String insureId) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("billNo", detail.getBillNo());
        p.put("insuranceId", insureId);
        String url = "http://api.transport-app.example/v2_0/insurance/insurancedetaillist";
        client.post(url, p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<InsuranceCar>>() {
                        }.getType();
                        ArrayList<InsuranceCar> dataList = new Gson().fromJson(json.getString("res"), type);
                        // Clearing before addAll keeps a repeated response from doubling the rows;
                        // message 1 then rebuilds the adapter on this same list.
                        insuranceCarList.clear();
                        insuranceCarList.addAll(dataList);
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // As in getTicketDetail, refusals show the server message and JSON errors
                        // show the exception text, while network failures show nothing.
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
        // When App.isStart is false, MainSliderActivity is opened before this screen finishes;
        // onKeyDown repeats the same steps for the hardware back key.
        if(!App.isStart) {
            doActivity(MainSliderActivity.class);
        }
        this.finish();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        title = titleBar;
        title.setMode(7);
        title.setLeftActionImage(R.drawable.com_ic_left_arrow);
        title.setBackgroundColor(getResources().getColor(R.color.cf001626));
        titleText = (TextView) titleBar.findViewById(R.id.title_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when result code 1004 comes back with a non-null Intent; the code compared
        // is the result code, not the request code.
        if (null != data) {
            if (resultCode == 1004) {
                finish();
            }
        }
    }

    /**
     * The positive button only dismisses the dialog. The negative button opens CancelOrderActivity
     * with the bill number under "ticketNo" and request code 1004, which needs detail to be
     * loaded.
     */
    public void showDialog() {
        CustomDialog.Builder customDialog = new CustomDialog.Builder(this);
        customDialog.setTitle(getResources().getString(R.string.cancel_order));
        customDialog.setMessage(getResources().getString(R.string.cancel_dialog_content));
        customDialog.setPositiveButton(getResources().getString(R.string.delay_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        customDialog.setNegativeButton(getResources().getString((R.string.cancel_order)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("ticketNo", detail.getBillNo());
                        intent.putExtra("type", "waybill");
                        intent.setClass(TicketDetailActivity.this, CancelOrderActivity.class);
                        startActivityForResult(intent, 1004);
                    }
                });
        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down itself and returns true, so the default back handling never
        // runs; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(!App.isStart) {
                doActivity(MainSliderActivity.class);
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
