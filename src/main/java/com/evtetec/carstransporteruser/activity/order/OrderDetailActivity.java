/*
 * Shows one waybill order: onCreate shows a progress indicator, binds the views, registers click
 * listeners and, when the launching intent carries a non-empty "orderNo", posts it with type
 * "waybill" to the order-info endpoint. A successful JSON reply is parsed by Gson into the shared
 * detail field, and mHandler message 0 then hides the progress indicator and fills every view
 * through setDataToView. Taps on section headers fold and unfold the pay, car, sender and receiver
 * blocks with a rotating arrow, while other taps open call dialogs, the car detail page or the
 * company page. The title-bar right action offers cancelling only for status "1" or "2", starting
 * CancelOrderActivity whose result 1004 closes this screen. Both back paths start
 * MainSliderActivity first when App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.activity.dialog.OrderCallDialog;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.TicketDetail;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.CustomDialog;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运单详情
 */
public class OrderDetailActivity extends AbsActivity implements View.OnClickListener{

    /**
     * Parsed order from the server; stays null until onSuccess parses a reply, and is read by
     * setDataToView, onClick, onGoAction and showDialog.
     */
    private TicketDetail detail;
    private LinearLayout detailView;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private TextView orderNo;
    private TextView transCompanyName;
    private TextView orderTime;
    private TextView startCity,arriveCity;
    private TextView getCarTime,handleCarTime;
    private TextView carBrand,carAmount,getCarHome,handleCarHome,startTime,exteptedTrackType;
    private TextView payType,transPay,transInsurance,totalMoney,payTime,payStatus,statusTime,totalPayText,payStatusText;
    private TextView earnestMoney,blanceMoney,balanceStatus,totalPay,voucher_price;
    private TextView driverCarNo,driverCarType;
    private TextView sender,senderMobile,senderCompany,sendererAddr;
    private TextView receiver,receiverMobile,receiverCompany,receiverIdentity,receiverAddr,idCard;
    private RelativeLayout makeCall;
    private LinearLayout companyLavout;
    private TextView companyLine;
    /**
     * Clickable header rows; each one routes to onClick, which toggles the matching content block
     * or opens another page.
     */
    private RelativeLayout payLayout,carInfoLayout,senderLayout,receiverLayout,blanceMoneyLayout,earnestMoneyLayout,voucherPriceLayout,carBrandLayout;
    /**
     * Used when the order has a company phone; callDialog2 is used when it has none, with only the
     * fixed hotline.
     */
    private OrderCallDialog callDialog;
    private CallDialog callDialog2;
    private LinearLayout blanceStatusLayout;
    private TextView blanceStatusLine;
    /**
     * Bodies of the collapsible sections; their current visibility is the toggle state that
     * onClick reads and flips.
     */
    private LinearLayout payContent,carContent,senderContent,receiverContent,timeLayout,driverCarLayout;
    private ImageView ststusArrow,payArrow,carArrow,senderArrow,receiverArrow;
    /**
     * One rotate animation shared by all four section arrows, loaded in initAnimation.
     */
    private Animation operatingAnim;
    private TextView getCarTimeText,handleCarTimeText;
    /**
     * Both title views come from the title bar in initTitleBar, not from the content layout;
     * setDataToView overwrites them once the order is loaded.
     */
    private TextView titleText;
    private TextView titleRightText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before initView, since every findViewById there looks it
        // up.
        super.setContentView(R.layout.activity_order_detail);

        // The indicator stays up until message 0 arrives after a successful response, or the request fails.
        showProgress();
        // initView must come first because setListener uses the fields it assigns.
        initView();
        setListener();
        /**获取运单详情信息*/
        if(getIntent()!= null && !Util.isEmpty(getIntent().getStringExtra("orderNo")))
            getTicketDetail(getIntent().getStringExtra("orderNo"));

        // All of onCreate runs on the main thread before any click is handled, so operatingAnim is
        // loaded before any header tap can start it.
        initAnimation();


    }

    /*************************
     * 初始箭头动画
     * fillEnabled 为 true 时 fillBefore 才生效；fillAfter 为 true 时动画结束后保留最后状态
     *************************/
    private void initAnimation(){

        // The rotation itself is defined in the anim resource; this method only adjusts how it
        // fills and repeats.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.order_detail_rotate);

        // With fill enabled, fillAfter true and fillBefore false, each arrow keeps the last
        // rotated frame after the animation ends and does not take the first frame before it
        // starts.
        operatingAnim.setFillEnabled(true);
        operatingAnim.setFillAfter(true);
        operatingAnim.setFillBefore(false);
        // REVERSE only takes effect when the animation repeats, and no repeat count is set here.
        operatingAnim.setRepeatMode(Animation.REVERSE);

    }

    /**
     * Binds every view field by id; no field is read before this runs in onCreate.
     */
    private void initView(){

        detailView = (LinearLayout)findViewById(R.id.detail_view);
        statusLayout = (RelativeLayout)findViewById(R.id.status_layout);
        statusText = (TextView)findViewById(R.id.status_text);
        orderNo = (TextView)findViewById(R.id.order_no);
        ststusArrow = (ImageView)findViewById(R.id.status_arrow);
        transCompanyName = (TextView)findViewById(R.id.company_name);
        orderTime = (TextView)findViewById(R.id.order_time);
        startCity = (TextView)findViewById(R.id.start_city);
        arriveCity = (TextView)findViewById(R.id.arrive_city);
        getCarTimeText = (TextView)findViewById(R.id.get_car_time_text);
        handleCarTimeText = (TextView)findViewById(R.id.handle_car_time_text);
        getCarTime = (TextView)findViewById(R.id.get_car_time);
        handleCarTime = (TextView)findViewById(R.id.handle_car_time);
        driverCarNo = (TextView)findViewById(R.id.driver_car_no);
        driverCarType = (TextView)findViewById(R.id.driver_car_type);
        payType = (TextView)findViewById(R.id.pay_type);
        transPay = (TextView)findViewById(R.id.need_pay);
        voucher_price = (TextView)findViewById(R.id.voucher_price);
        earnestMoney = (TextView)findViewById(R.id.earnest_money);
        blanceMoney = (TextView)findViewById(R.id.balance_due);
        transInsurance = (TextView)findViewById(R.id.insurance_price);
        totalMoney = (TextView)findViewById(R.id.real_pay);
        totalPay = (TextView)findViewById(R.id.total_pay);
        totalPayText = (TextView)findViewById(R.id.pay_total_type);
        payTime = (TextView)findViewById(R.id.pay_time);
        payStatus = (TextView)findViewById(R.id.pay_status);
        payStatusText = (TextView)findViewById(R.id.pay_text);
        statusTime = (TextView)findViewById(R.id.pay_status_time);
        balanceStatus = (TextView)findViewById(R.id.balance_due_status);
        voucherPriceLayout = (RelativeLayout)findViewById(R.id.voucher_price_layout);
        earnestMoneyLayout = (RelativeLayout)findViewById(R.id.earnest_money_layout);
        blanceMoneyLayout = (RelativeLayout)findViewById(R.id.balance_layout);
        blanceStatusLayout = (LinearLayout)findViewById(R.id.balance_status_layout);
        blanceStatusLine = (TextView)findViewById(R.id.balance_status_line);
        carBrand = (TextView)findViewById(R.id.car_brand);
        carAmount = (TextView)findViewById(R.id.car_amount);
        getCarHome = (TextView)findViewById(R.id.get_car_home);
        handleCarHome = (TextView)findViewById(R.id.handle_car_home);
        startTime = (TextView)findViewById(R.id.start_time);
        exteptedTrackType = (TextView)findViewById(R.id.excepted_track_type);
        sender = (TextView)findViewById(R.id.sender);
        senderMobile = (TextView)findViewById(R.id.sender_phone);
        senderCompany = (TextView)findViewById(R.id.sender_company);
        sendererAddr = (TextView)findViewById(R.id.sender_address);
        receiver = (TextView)findViewById(R.id.receiver);
        receiverMobile = (TextView)findViewById(R.id.receiver_phone);
        receiverCompany = (TextView)findViewById(R.id.receiver_company);
        receiverIdentity = (TextView)findViewById(R.id.identity_no);
        idCard = (TextView)findViewById(R.id.idCard);
        receiverAddr = (TextView)findViewById(R.id.receiver_address);

        makeCall = (RelativeLayout)findViewById(R.id.make_call);
        companyLavout = (LinearLayout)findViewById(R.id.company_layout);
        companyLine = (TextView)findViewById(R.id.company_line);
        payLayout = (RelativeLayout)findViewById(R.id.pay_layout);
        carInfoLayout = (RelativeLayout)findViewById(R.id.car_info_layout);
        senderLayout = (RelativeLayout)findViewById(R.id.sender_layout);
        receiverLayout = (RelativeLayout)findViewById(R.id.receiver_layout);
        timeLayout = (LinearLayout)findViewById(R.id.time_layout);
        driverCarLayout = (LinearLayout)findViewById(R.id.driver_car_layout);

        payArrow = (ImageView)findViewById(R.id.pay_arrow);
        carArrow = (ImageView)findViewById(R.id.car_arrow);
        senderArrow = (ImageView)findViewById(R.id.sender_arrow);
        receiverArrow = (ImageView)findViewById(R.id.receiver_arrow);

        payContent = (LinearLayout)findViewById(R.id.pay_info_content);
        carContent = (LinearLayout)findViewById(R.id.car_info_content);
        senderContent = (LinearLayout)findViewById(R.id.sender_info_content);
        receiverContent = (LinearLayout)findViewById(R.id.receiver_info_content);

        carBrandLayout = (RelativeLayout)findViewById(R.id.car_brand_layout);

        // The whole detail body starts hidden and only setDataToView makes it visible, while these
        // sections are forced visible here so that setDataToView can later hide the time and
        // driver-car rows per order.
        detailView.setVisibility(View.GONE);
        companyLavout.setVisibility ( View.VISIBLE );
        companyLine.setVisibility ( View.VISIBLE );
        driverCarLayout.setVisibility ( View.VISIBLE );
        timeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * All eight clickable rows share this activity as listener, so onClick tells them apart by
     * view id.
     */
    private void setListener(){
        statusLayout.setOnClickListener(this);
        companyLavout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        carInfoLayout.setOnClickListener(this);
        senderLayout.setOnClickListener(this);
        receiverLayout.setOnClickListener(this);
        makeCall.setOnClickListener(this);
        carBrandLayout.setOnClickListener(this);
    }

    /**
     * 获取运单详情
     * @param ticketNo 订单号
     */
    private void getTicketDetail(String ticketNo){
        // Client obtained from AsyncHttpCilentUtil with the application context, so the request
        // does not hold on to this activity's context.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        // Form fields sent with the post; "type" is always "waybill" for this screen.
        params.put("orderNo", ticketNo);
        params.put("type", "waybill");

        // The reply reaches onSuccess or onFailure, and neither one touches the views except
        // through toasts and the progress indicator.
        client.post("https://app.carhauler.example/v2_2/order/orderinfo", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // JSONObject.getString turns a boolean true into "true" as well, so this
                    // accepts both a string and a boolean "ok"; any other value takes the message
                    // path.
                    if("true".equals(json.getString("ok"))){
                        // TicketDetail is not generic, so this TypeToken gives the same type as
                        // TicketDetail.class.
                        Type type = new TypeToken<TicketDetail>(){}.getType();
                        Gson gson = new Gson();
                        // getString on a nested object yields its JSON text, which Gson then
                        // parses a second time into TicketDetail.
                        detail = gson.fromJson(json.getString("res"), type);
                        // Rendering goes through mHandler message 0. That is the only place the
                        // detail view is shown.
                        mHandler.sendEmptyMessage(0);
                    }else{
                        // Server-side refusal: the indicator is hidden and the server's "message"
                        // is shown, while detail keeps its earlier value.
                        hideProgress();
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    hideProgress();
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgress();
                Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.make_call:
                /**打电话*/
                if(Util.isEmpty(detail.getCompanyTel())){
                    callDialog2 = new CallDialog(OrderDetailActivity.this,"400-123-4567");
                    Window windowCall2 = callDialog2.getWindow();
                    // A fresh LayoutParams replaces the window's attributes with defaults plus
                    // centred gravity.
                    WindowManager.LayoutParams wl2 = new WindowManager.LayoutParams();
                    wl2.gravity = Gravity.CENTER;
                    windowCall2.setAttributes(wl2);
                    callDialog2.setCancelable(true);
                    callDialog2.setCanceledOnTouchOutside(true);
                    callDialog2.show();
                    break;
                }
                callDialog = new OrderCallDialog(OrderDetailActivity.this,detail.getCompanyTel(),"400-123-4567"); //直接初始化 Dialog 的实例
                Window windowCall = callDialog.getWindow();
                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.gravity = Gravity.CENTER;
                windowCall.setAttributes(wl);//设置Dialog的位置
                //设置点击Dialog外部任意区域关闭Dialog
                callDialog.setCancelable(true);
                callDialog.setCanceledOnTouchOutside(true);
                callDialog.show();
                break;
            case R.id.car_info_layout:
                // Toggle pattern shared by the four sections: start the arrow rotation, then flip
                // the content. For example, a visible car block gets the down arrow and becomes
                // GONE, and the next tap gives the up arrow and VISIBLE.
                carArrow.startAnimation(operatingAnim);
                if(carContent.getVisibility()==View.VISIBLE){
                    carArrow.setImageResource(R.drawable.order_arrow_down);
                    carContent.setVisibility(View.GONE);
                }else{
                    carArrow.setImageResource(R.drawable.order_arrow_up);
                    carContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.car_brand_layout:
                // The whole order is passed as extra "data", which compiles only because
                // TicketDetail is Serializable or Parcelable; "type" "1" is read by
                // CarDetailActivity.
                Intent intent = new Intent();
                intent.putExtra("data",detail);
                intent.putExtra("type","1");
                intent.setClass(OrderDetailActivity.this,CarDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_layout:
                payArrow.startAnimation(operatingAnim);
                if(payContent.getVisibility()==View.VISIBLE){
                    payArrow.setImageResource(R.drawable.order_arrow_down);
                    payContent.setVisibility(View.GONE);
                }else{
                    payArrow.setImageResource(R.drawable.order_arrow_up);
                    payContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.receiver_layout:
                receiverArrow.startAnimation(operatingAnim);
                if(receiverContent.getVisibility()==View.VISIBLE){
                    receiverArrow.setImageResource(R.drawable.order_arrow_down);
                    receiverContent.setVisibility(View.GONE);
                }else{
                    receiverArrow.setImageResource(R.drawable.order_arrow_up);
                    receiverContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.sender_layout:
                senderArrow.startAnimation(operatingAnim);
                if(senderContent.getVisibility()==View.VISIBLE){
                    senderArrow.setImageResource(R.drawable.order_arrow_down);
                    senderContent.setVisibility(View.GONE);
                }else{
                    senderArrow.setImageResource(R.drawable.order_arrow_up);
                    senderContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.company_layout:
                // The company page opens only when the order has a company id; otherwise the tap
                // does nothing.
                if ( !Util.isEmpty ( detail.getCompanyId())){
                    Intent comIntent = new Intent(  );
                    comIntent.putExtra( "companyId",detail.getCompanyId());
                    comIntent.putExtra ( "show","true" );
                    comIntent.setClass ( OrderDetailActivity.this,CompanyInfoDetailActivity.class );
                    startActivity(comIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills every view from detail. It runs only from mHandler message 0, so detail and its status
     * are non-null here, and status is compared with equals throughout.
     */
    private void setDataToView(){

        detailView.setVisibility(View.VISIBLE);
        // The title text shown before this comes from initTitleBar; it is replaced here by the
        // label for the order's status.
        titleText.setText(setStatusStr(detail.getStatus()));
        // The carrier can still be left while no driver has taken the cars (status "1" or "2").
        titleRightText.setText(detail.getStatus().matches("[12]") ? "取消订单" : "");
        // Cancelled orders get one of two messages, depending on whether the cancel operator
        // matches the logged-in user id from ShareprefenceUtil.
        if(detail.getStatus().equals("0")){//已取消
            ststusArrow.setVisibility(View.GONE);
            if(!Util.isEmpty(detail.getCancelOperator())&&detail.getCancelOperator().equals(ShareprefenceUtil.getLoginUID(this))){//本人取消
                statusText.setText("您的订单｛" + detail.getFromPlace() + "-" + detail.getDestPlace() + "｝已取消，感谢您使用畅行拖运，如需发车，可再来一单。");
            }else{
                if(Util.isEmpty(detail.getDriverName())) {
                    statusText.setText("您的订单｛" + detail.getFromPlace() + "-" + detail.getDestPlace() + "｝已被{" + (Util.isEmpty(detail.getCompany())?"":detail.getCompany()) + "}取消，金额已解冻，感谢您使用畅行拖运，如需发车，可再来一单。");
                }else{
                    statusText.setText("您的订单｛" + detail.getFromPlace() + "-" + detail.getDestPlace() + "｝已被{" + (Util.isEmpty(detail.getCompany())?"":detail.getCompany()) + "}取消，金额已解冻，感谢您使用畅行拖运，如需发车，可再来一单。");
                }

            }

        }else if (detail.getStatus().equals("1")){
            // Statuses "1" to "5" each get a fixed text and hide the status arrow; any other
            // status leaves statusText and the arrow as the layout set them.
            statusText.setText("等待商家派单");
            ststusArrow.setVisibility(View.GONE);
        }else if (detail.getStatus().equals("2")){
            statusText.setText("已派单，等待司机提车");
            ststusArrow.setVisibility(View.GONE);
        }else if (detail.getStatus().equals("3")){
            statusText.setText("司机已提车，等待发运");
            ststusArrow.setVisibility(View.GONE);
        }else if (detail.getStatus().equals("4")){
            ststusArrow.setVisibility(View.GONE);
            statusText.setText("您的订单已发运，有任何问题请联系企业或客服，感谢使用畅行拖运。");
        }else if (detail.getStatus().equals("5")){
            ststusArrow.setVisibility(View.GONE);
            statusText.setText("您的订单已发运完成，司机已交车，感谢您使用畅行拖运。");
        }

        // Each field falls back to an empty string when its value is empty.
        orderNo.setText(Util.isEmpty(detail.getEntrustNo())?"":"单号："+detail.getEntrustNo());
        transCompanyName.setText(Util.isEmpty(detail.getCompany())?"":detail.getCompany());
        // replace removes every ".0" occurrence, which strips the trailing fraction from
        // timestamps such as "12:30:00.0", giving "12:30:00".
        orderTime.setText(Util.isEmpty(detail.getCreatedTime())?"":detail.getCreatedTime().replace(".0",""));
        startCity.setText(Util.isEmpty(detail.getFromPlace())?"":detail.getFromPlace());
        arriveCity.setText(Util.isEmpty(detail.getDestPlace())?"":detail.getDestPlace());

        // Status "0" hides the whole time block. Statuses "1" and "2" show the expected pick-up
        // time, formatted by getTimeStr only when a time type is present. Later statuses show the
        // actual pick-up date: the fraction is removed, then the part before the first space is
        // kept, so "yyyy-MM-dd HH:mm:ss.0" becomes "yyyy-MM-dd".
        if(detail.getStatus().equals("0")){
            timeLayout.setVisibility(View.GONE);
        }else if(detail.getStatus().equals("1") || detail.getStatus().equals("2")){
            getCarTimeText.setText("预计提车时间:");
            getCarTime.setText(Util.isEmpty(detail.getPickTime())?"":!Util.isEmpty(detail.getPickTimeType())?getTimeStr(detail.getPickTime(),detail.getPickTimeType()):detail.getPickTime());
        }else {
            getCarTimeText.setText("实际提车时间:");
            getCarTime.setText(Util.isEmpty(detail.getCarTime())?"":detail.getCarTime().replace(".0","").split(" ")[0]);
        }
        // Only status "5" shows the actual delivery date; every other non-cancelled status shows
        // the expected arrival, formatted like the pick-up time.
        if(detail.getStatus().equals("0")){
            timeLayout.setVisibility(View.GONE);
        }else if(detail.getStatus().equals("5")) {
            handleCarTimeText.setText("实际到达时间:");
            handleCarTime.setText(Util.isEmpty(detail.getDeliveryTime())?"":detail.getDeliveryTime().replace(".0","").split(" ")[0]);
        }else{
            handleCarTimeText.setText("预计到达时间:");
            handleCarTime.setText(Util.isEmpty(detail.getArriveTime())?"":!Util.isEmpty(detail.getArriveTimeType())?getTimeStr(detail.getArriveTime(),detail.getArriveTimeType()):detail.getArriveTime());
        }


        // The driver-car row is hidden as soon as either value is empty. Visibility of the type
        // depends on vehicleType, while its text comes from carType.
        if(!Util.isEmpty(detail.getCarNo())){
            driverCarNo.setVisibility(View.VISIBLE);
            driverCarNo.setText(detail.getCarNo());
        }else{
            driverCarNo.setVisibility(View.GONE);
            driverCarLayout.setVisibility(View.GONE);
        }
        if(!Util.isEmpty(detail.getVehicleType())) {
            driverCarType.setVisibility(View.VISIBLE);
            driverCarType.setText(Util.isEmpty(detail.getCarType())?"":getTrackType(detail.getCarType()));
        }else{
            driverCarType.setVisibility(View.GONE);
            driverCarLayout.setVisibility(View.GONE);
        }

        // The pattern gives two decimals and at least one integer digit, so 5 formats as "5.00"
        // and 0.456 as "0.46".
        DecimalFormat format = new DecimalFormat("######0.00");
        // A pay type of "deposit" shows the deposit, balance and balance-status rows and hides the
        // voucher row. Every other value, including empty, is treated as full payment and does the
        // reverse.
        if(!Util.isEmpty(detail.getPayType())&&detail.getPayType().equals("deposit")){
            payType.setText("定金支付");
            // The label mentions insurance when the order has an insurance id, matching the total
            // below, which adds the insurance money.
            if(Util.isEmpty(detail.getPinsuranceId())) {
                totalPayText.setText("定金支付:");
            }else{
                totalPayText.setText("定金支付(含保险):");
            }
            voucherPriceLayout.setVisibility(View.GONE);
            blanceStatusLayout.setVisibility(View.VISIBLE);
            blanceStatusLine.setVisibility(View.VISIBLE);
            earnestMoneyLayout.setVisibility(View.VISIBLE);
            blanceMoneyLayout.setVisibility(View.VISIBLE);
            earnestMoney.setText(Util.isEmpty(detail.getDeposit())?"--":"￥"+format.format(Double.parseDouble(detail.getDeposit())));
            blanceMoney.setText(Util.isEmpty(detail.getRestPay())?"--":"￥"+format.format(Double.parseDouble(detail.getRestPay())));
            // The total is deposit plus insurance, with an empty value counted as 0. For example,
            // "500" and "20.5" give "￥520.50". An unparsable number only logs, and totalPay keeps
            // its previous text.
            try {
                double transpay = Util.isEmpty(detail.getDeposit())?0:Double.parseDouble(detail.getDeposit());
                double insurance = Util.isEmpty(detail.getPinsuranceMoney())?0:Double.parseDouble(detail.getPinsuranceMoney());
                double totalpay = transpay + insurance;
                totalPay.setText("￥"+format.format(totalpay));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The balance counts as paid only once the order reaches status "5".
            if(detail.getStatus().equals("5")) {
                balanceStatus.setText("已支付");
            }else{
                balanceStatus.setText("未支付");
            }
        }else{
            payType.setText("全额支付");
            totalPayText.setText("全额支付:");
            blanceStatusLayout.setVisibility(View.GONE);
            blanceStatusLine.setVisibility(View.GONE);
            earnestMoneyLayout.setVisibility(View.GONE);
            blanceMoneyLayout.setVisibility(View.GONE);
            // The comparison is on the string, so only an empty value or exactly "0.00" hides the
            // voucher row.
            if(Util.isEmpty(detail.getVoucherAmount())||detail.getVoucherAmount().equals("0.00")) {
                voucherPriceLayout.setVisibility(View.GONE);
            }else{
                voucherPriceLayout.setVisibility(View.VISIBLE);
                voucher_price.setText("-￥"+format.format(Double.parseDouble(detail.getVoucherAmount())));
            }
            // In full-payment mode the total shown is the order amount itself.
            totalPay.setText(Util.isEmpty(detail.getAmount())?"":"￥"+format.format(Double.parseDouble(detail.getAmount())));
        }

        // Pay statuses "1" to "5" map to frozen, freeze failed, charged, charge failed and
        // cancelled. Any other value, including empty, falls through to the last branch with the
        // cancel-time label.
        if(!Util.isEmpty(detail.getPayStatus())&&detail.getPayStatus().equals("1")){
            payStatus.setText("已冻结");
            payStatusText.setText("冻结时间:");
        }else if(!Util.isEmpty(detail.getPayStatus())&&detail.getPayStatus().equals("2")){
            payStatus.setText("冻结失败");
            payStatusText.setText("冻结时间:");
        }else if(!Util.isEmpty(detail.getPayStatus())&&detail.getPayStatus().equals("3")){
            payStatus.setText("已扣款");
            payStatusText.setText("扣款时间:");
        }else if(!Util.isEmpty(detail.getPayStatus())&&detail.getPayStatus().equals("4")){
            payStatus.setText("扣款失败");
            payStatusText.setText("扣款时间:");
        }else if(!Util.isEmpty(detail.getPayStatus())&&detail.getPayStatus().equals("5")){
            payStatus.setText("已取消");
            payStatusText.setText("取消时间:");
        }else{
            payStatus.setText("解冻失败");
            payStatusText.setText("取消时间:");
        }

        // Insurance money is shown only when an insurance id exists, so money without an id shows
        // "--".
        transPay.setText(Util.isEmpty(detail.getQprice())?"--":"￥"+format.format(Double.parseDouble(detail.getQprice())));
        if(Util.isEmpty(detail.getPinsuranceId())){
            transInsurance.setText("--");
        }else{
            transInsurance.setText(Util.isEmpty(detail.getPinsuranceMoney())?"--":"￥"+format.format(Double.parseDouble(detail.getPinsuranceMoney())));
        }
        totalMoney.setText(Util.isEmpty(detail.getAmount())?"--":"￥"+format.format(Double.parseDouble(detail.getAmount())));
        payTime.setText(Util.isEmpty(detail.getCreatedTime())?"--":detail.getCreatedTime().replace(".0",""));
        // Cancelled orders show the modify time as the status time; all others show the pay time.
        if(detail.getStatus().equals("0")){
            statusTime.setText(Util.isEmpty(detail.getModifyTime())?"--":detail.getModifyTime().replace(".0",""));
        }else{
            statusTime.setText(Util.isEmpty(detail.getPayTime())?"--":detail.getPayTime().replace(".0",""));
        }

        /***car***/
        carBrand.setText(Util.isEmpty(detail.getCar())?"":detail.getCar());
        // The count is shown with the unit for vehicles appended.
        carAmount.setText(Util.isEmpty(detail.getCount())?"":detail.getCount()+"台");
        startTime.setText(Util.isEmpty(detail.getFromDate())?"":getTimeStr(detail.getFromDate()));
        // Only "1" reads as yes; any other non-empty value reads as no.
        getCarHome.setText(Util.isEmpty(detail.getCarLift())?"":detail.getCarLift().equals("1")?"是":"否");
        handleCarHome.setText(Util.isEmpty(detail.getCarDelivery())?"":detail.getCarDelivery().equals("1")?"是":"否");
        exteptedTrackType.setText(Util.isEmpty(detail.getVehicleType())?"":getTrackType(detail.getVehicleType()));

        sender.setText(Util.isEmpty(detail.getSender())?"":detail.getSender());
        senderMobile.setText(Util.isEmpty(detail.getSenderMobile())?"":detail.getSenderMobile());
        // Empty optional rows are hidden and nothing here makes them visible again. This is enough
        // because setDataToView runs once per screen, after the single request made in onCreate.
        if(!Util.isEmpty(detail.getSenderCompany())){
            senderCompany.setText(detail.getSenderCompany());
        }else{
            senderCompany.setVisibility(View.GONE);
        }
        if(!Util.isEmpty(detail.getSenderAddress())){
            // The address line is the start city followed by the detailed address.
            sendererAddr.setText(detail.getStartCity()+detail.getSenderAddress());
        }else{
            sendererAddr.setVisibility(View.GONE);
        }

        receiver.setText(Util.isEmpty(detail.getReceiver())?"":detail.getReceiver());
        receiverMobile.setText(Util.isEmpty(detail.getReceiverMobile())?"":detail.getReceiverMobile());
        // Masks the receiver card number as its first 6 characters, ten asterisks and its last 2,
        // so an 18-character number stays 18 characters long. It needs at least 6 characters.
        receiverIdentity.setText(Util.isEmpty(detail.getReceiverCard())?"":detail.getReceiverCard().substring(0,6)+"**********"+detail.getReceiverCard().substring(detail.getReceiverCard().length()-2,detail.getReceiverCard().length()));
        if(!Util.isEmpty(detail.getReceiverCompany())){
            receiverCompany.setText(detail.getReceiverCompany());
        }else{
            receiverCompany.setVisibility(View.GONE);
        }
        if(!Util.isEmpty(detail.getReceiverAddress())){
            // Mirrors the sender address, prefixed with the destination place.
            receiverAddr.setText(detail.getDestPlace()+detail.getReceiverAddress());
        }else{
            receiverAddr.setVisibility(View.GONE);
        }
        // This code only ever shows the idCard view, so it stays hidden unless a card image
        // exists, provided the layout starts it hidden.
        if(!Util.isEmpty(detail.getReceiverCardImg())){
            idCard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Any status outside "0" to "4", including "5", gets the last label.
     */
    private String setStatusStr(String status){
        // 0：已取消，1：待派单，2：待提车，3：已提车，4：运输中，其他：已交车
        return status.equals("0")?"已取消":status.equals("1")?"待派单":status.equals("2")?"待提车":status.equals("3")?"已提车":status.equals("4")?"运输中":"已交车";
    }

    /**
     * Maps a vehicle type code to its label; unknown codes get the "no restriction" label.
     */
    private String getTrackType(String type){
        // 1：骨架式，2：全封闭式，3：半封闭式，4：救援车，其他：不限
        return type.equals("1")?"骨架式":type.equals("2")?"全封闭式":type.equals("3")?"半封闭式":type.equals("4")?"救援车":"不限";
    }

    /**
     * Formats a time by its type code. Type 1 wraps the value as a number of days after the deal.
     * Types 2 and 3 turn dashes into dots, and type 3 appends "before". An unknown type returns
     * "". timeType must be non-null, which the callers ensure by checking it is non-empty first.
     */
    public static String getTimeStr(String time,String timeType){

        //时间类型 1:成交后若干天内，2:固定时间，3:之前，4:时间段
        if(timeType.equals("1")){
            return "成交后"+time+"天内";
        }else if(timeType.equals("2")){
            return time.replace("-",".");
        }else if(timeType.equals("3")){
            return time.replace("-",".")+"之前";
        }else if(timeType.equals("4")){
            // Type 4 expects "start end". Each part has dashes turned into dots and keeps
            // characters 5 to 9, so "yyyy-MM-dd yyyy-MM-dd" becomes "MM.dd-MM.dd".
            String[] timeStr = time.split(" ");
            try {
                if(timeStr.length==2 && !Util.isEmpty(timeStr[0])&& !Util.isEmpty(timeStr[1]))
                    return timeStr[0].replace("-",".").substring(5,10)+"-"+timeStr[1].replace("-",".").substring(5,10);
            } catch (StringIndexOutOfBoundsException e) {
                // Parts shorter than 10 characters throw here; that case, and input without
                // exactly two parts, falls back to the whole string with dots.
                e.printStackTrace();
            }
            return time.replace("-",".");
        }
        return "";
    }

    private String getTimeStr(String time){
        // Strings of at least 10 characters keep their first 10 (the date part), followed by a
        // space and the weekday from Util.getWeek. Shorter strings are returned unchanged.
        return time.length()>9? time.substring(0,10)+" "+ Util.getWeek(time):time;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is ignored: any result 1004 carrying data closes this screen,
        // which is what CancelOrderActivity returns after a cancel.
        if(data!=null &&resultCode==1004){
            finish();
        }
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        if(!App.isStart){
            doActivity(MainSliderActivity.class);
        }
        finish();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
        if(detail!=null && detail.getStatus().matches("[12]")){
            showDialog();
        }
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        super.initTitleBar(mTitleBar);
        mTitleBar.setMode(7);
        mTitleBar.setLeftActionImage(R.drawable.com_icon_back_black);
        mTitleBar.setBackgroundColor ( getResources().getColor(R.color.cf7f7f7));
        titleText = (TextView)mTitleBar.findViewById(R.id.title_name);
        titleText.setTextColor(getResources().getColor(R.color.black));
        titleText.setText("待派单");
        titleRightText = (TextView)mTitleBar.findViewById(R.id.action_word);
        titleRightText.setTextColor(getResources().getColor(R.color.black));
        mTitleBar.setRightActionEnable(true);
    }

    /**改变屏幕方向时，清除箭头动画**/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(operatingAnim!=null) {
            receiverArrow.clearAnimation();
            senderArrow.clearAnimation();
            carArrow.clearAnimation();
            payArrow.clearAnimation();
        }
    }

    /**
     * The positive button only closes the dialog. The negative button closes it and opens
     * CancelOrderActivity with the order's bill number, using 1004 as the request code;
     * onActivityResult checks for result code 1004.
     */
    public void showDialog(){
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getResources().getString(R.string.cancel_order));
        customBuilder.setMessage(getResources().getString(R.string.cancel_dialog_content));
        customBuilder.setPositiveButton(getResources().getString(R.string.delay_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        customBuilder.setNegativeButton(getResources().getString(R.string.cancel_order),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("ticketNo",detail.getBillNo());
                        intent.putExtra("type","waybill");
                        intent.setClass(OrderDetailActivity.this, CancelOrderActivity.class);
                        startActivityForResult(intent, 1004);
                    }
                });
        Dialog dialog =  customBuilder.createDialog();
        dialog .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if(!App.isStart){
                doActivity(MainSliderActivity.class);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created as a field, so it exists before onCreate. Its no-argument constructor binds it to
     * the main thread's Looper, which is why view updates from the network callback go through its
     * messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                // Hiding the indicator before rendering means it disappears even if setDataToView
                // throws part way through.
                case 0:
                    hideProgress();
                    setDataToView();
                    break;

                // No other message codes are sent, so anything else is ignored.
                default:
                    break;

            }

        }

    };
}
