/*
 * Shows one waybill's details from the "billNo" intent extra. initView binds the views, shows the
 * blocking progress dialog and starts two parallel POST requests: one for the bill detail and one
 * for its log list. Each response handler parses the JSON into a shared field and posts a message
 * to mHandler. The handler fills the views through setData and shows the newest log entry. Clicks
 * on the logistics, company and phone rows open other screens using the loaded data. Leaving the
 * screen opens SplashActivity first when App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.GrideViewAdapter;
import com.evtetec.carstransporteruser.activity.commission.CyActivity;
import com.evtetec.carstransporteruser.activity.dialog.CallDialog;
import com.evtetec.carstransporteruser.views.image.ImagePagerActivity;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.BillDetailEntity;
import com.evtetec.carstransporteruser.entity.BlogListEntity;
import com.evtetec.carstransporteruser.entity.ImageEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Clickable rows: llLogistic opens the log screen and llPhone offers a call to the carrier
     * company.
     */
    private RelativeLayout llLogistic,llPhone;
    /**
     * Sections whose visibility setData changes by status: status "0" hides the first three and
     * status "5" shows llHandle.
     */
    private LinearLayout rlCompany,rlMoney,rlMode,llHandle;
    private TextView carAmount,safe_type;
    private ImageView imgCom,imgArrow;
    private RelativeLayout rlRZ;
    private TextView senderCompany, senderPerson, senderPhone, senderAddress,ticket_no;
    private TextView receiverCompany, receiverPerson, receiverPhone, receiverAddress, startFrom, arriveAt, trackType, getCarTime,
            handleCarTime, trackNo, trackDriver, trackDriverPhone, courseTotalMoney, alreadyPay, needToPay, orderTime, payMode,
            payPerson, payTime, ticketStatus, ticketStatusCurrent, ticketStatusTime, carType, payStatus,driceCompany,tvCode;

    private GrideViewAdapter adapter;
    private GridView gridView;

    /**
     * Log entries from getLoglist. The list object is never replaced, only cleared and refilled,
     * so mHandler and the logistics click read the latest contents. Index 0 is treated as the
     * newest entry.
     */
    private ArrayList<BlogListEntity> list = new ArrayList<BlogListEntity>();
    /**
     * Parallel lists filled in setData: urls.get(i) is the full address of imageList.get(i), so a
     * grid position can index straight into urls.
     */
    private ArrayList<ImageEntity> imageList = new ArrayList<ImageEntity>();
    private ArrayList<String> urls = new ArrayList<String>();
    private String billNo;
    /**
     * Stays null until the detail request succeeds, which is why the click handlers check it
     * before use.
     */
    private BillDetailEntity data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        initView();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Mode value and colour come from this app's TitleBar and resources.
        titleBar.setMode(7);
        titleBar.setTitleName(getResources().getString(R.string.ticket_detail_title));
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
    }

    @Override
    public void onBackAction() {
        // When App.isStart is false, SplashActivity is started before the usual back handling
        // closes this screen. onKeyDown repeats this check for the hardware back key.
        if (!App.isStart) {
            Intent intent = new Intent(TicketDetailActivity.this, SplashActivity.class);
            startActivity(intent);
        }
        super.onBackAction();
    }

    private void initView() {
        // Shown before both requests start; only getDetail's callbacks dismiss it, on every
        // outcome.
        blockedPrograss.show();

        billNo = getIntent().getStringExtra("billNo");
        ticketStatus = (TextView) findViewById(R.id.ticket_status);
        ticketStatusCurrent = (TextView) findViewById(R.id.current_step);
        ticketStatusTime = (TextView) findViewById(R.id.ticket_time);
        carType = (TextView) findViewById(R.id.cartype);
        carAmount = (TextView) findViewById(R.id.carNum);
        senderCompany = (TextView) findViewById(R.id.sender_company);
        senderPerson = (TextView) findViewById(R.id.sender_person);
        senderPhone = (TextView) findViewById(R.id.sender_phone);
        senderAddress = (TextView) findViewById(R.id.sender_address);
        receiverCompany = (TextView) findViewById(R.id.receiver_company);
        receiverPerson = (TextView) findViewById(R.id.receiver_person);
        receiverPhone = (TextView) findViewById(R.id.receiver_phone);
        receiverAddress = (TextView) findViewById(R.id.receiver_address);
        startFrom = (TextView) findViewById(R.id.start_off_city);
        arriveAt = (TextView) findViewById(R.id.arrive_at_city);
        trackType = (TextView) findViewById(R.id.track_type);
        getCarTime = (TextView) findViewById(R.id.get_car_time);
        handleCarTime = (TextView) findViewById(R.id.handle_car_time);
        trackNo = (TextView) findViewById(R.id.track_no);
        trackDriver = (TextView) findViewById(R.id.track_driver_name);
        trackDriverPhone = (TextView) findViewById(R.id.track_driver_phone);
        courseTotalMoney = (TextView) findViewById(R.id.course_total_money);
        alreadyPay = (TextView) findViewById(R.id.already_pay);
        needToPay = (TextView) findViewById(R.id.need_to_pay);
        orderTime = (TextView) findViewById(R.id.deal_time);
        payMode = (TextView) findViewById(R.id.pay_mode);
        payPerson = (TextView) findViewById(R.id.pay_person);
        payStatus = (TextView) findViewById(R.id.pay_status);
        payTime = (TextView) findViewById(R.id.pay_time);
        llLogistic = (RelativeLayout) findViewById(R.id.llLogistic);
        ticket_no= (TextView) findViewById(R.id.ticket_no);
        driceCompany = (TextView) findViewById(R.id.driceCompany);
        llHandle = (LinearLayout) findViewById(R.id.llHandle);
        imgArrow = (ImageView) findViewById(R.id.imgArrow);
        llLogistic.setOnClickListener(this);

        rlRZ= (RelativeLayout) findViewById(R.id.rlRZ);
        rlRZ.setOnClickListener(this);
        imgCom = (ImageView) findViewById(R.id.imgCom);

        tvCode = (TextView) findViewById(R.id.tvCode);

        llPhone = (RelativeLayout) findViewById(R.id.llPhone);
        safe_type = (TextView) findViewById(R.id.safe_type);

        llPhone.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.img_grid);

        rlCompany = (LinearLayout) findViewById(R.id.rlCompany);
        rlMoney = (LinearLayout) findViewById(R.id.rlMoney);
        rlMode = (LinearLayout) findViewById(R.id.rlMode);

        // Both requests run asynchronously and may finish in either order; mHandler handles both
        // orders.
        getDetail();
        getLoglist();
    }

    /**
     * Posts billNo to the waybill log endpoint. When "ok" is the string "true", the "res" array is
     * parsed with Gson into BlogListEntity items and message 2 is sent. A response whose "ok" is
     * not "true", or malformed JSON, is dropped silently.
     */
    private void getLoglist() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        client.post(getString(R.string.base_url) + "/waybill/waybillloglist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (("true").equals(json.getString("ok"))) {
                        // An anonymous TypeToken subclass keeps the generic element type so Gson
                        // can build BlogListEntity objects instead of untyped maps.
                        Type type = new TypeToken<ArrayList<BlogListEntity>>() {
                        }.getType();
                        ArrayList<BlogListEntity> mItemList = new Gson().fromJson(json.getString("res"), type);

                        // Clearing and refilling, rather than assigning a new list, keeps the same
                        // object that onClick passes to LogisticsInfoActivity.
                        list.clear();
                        list.addAll(mItemList);
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure shows a short toast meaning "request failed"; the log list stays as it
                // was.
                Toast.makeText(TicketDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts billNo to the query-by-number endpoint and parses "res" into a single
     * BillDetailEntity. The progress dialog is dismissed on success, on a false "ok", on a JSON
     * error and on network failure, so the screen never stays blocked.
     */
    private void getDetail() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("billNo", billNo);
        client.post(getString(R.string.base_url) + "/waybill/querywaybillbyno", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (("true").equals(json.getString("ok"))) {
                        Type type = new TypeToken<BillDetailEntity>() {
                        }.getType();
                        data = new Gson().fromJson(json.getString("res"), type);

                        // Sent before the dismiss; the handler runs setData later, from the
                        // message queue.
                        mHandler.sendEmptyMessage(1);
                        blockedPrograss.dismiss();
                    } else {
                        blockedPrograss.dismiss();
                     }
                } catch (JSONException e) {
                    blockedPrograss.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(TicketDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                blockedPrograss.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llLogistic:
                // data may still be null here if the detail has not loaded; it is passed as the
                // extra as is, together with the current log list.
                Intent intent = new Intent(TicketDetailActivity.this, LogisticsInfoActivity.class);
                intent.putExtra("detail", data);
                intent.putExtra("list", list);
                startActivity(intent);

                break;

            // Needs the loaded detail. setData hides rlRZ when no company name is present.
            case R.id.rlRZ:
                if (data == null) break;
                Intent intent1 = new Intent(this, CyActivity.class);
                intent1.putExtra("companyId", data.getCompanyId());
                intent1.putExtra("companyName", data.getCompany());
                startActivity(intent1);
                break;

            case R.id.llPhone:
                if (data == null) break;
                String phone;
                // The landline from companyTel takes priority over companyMobile. When both are
                // empty, a toast meaning "sorry, no contact info for this company yet" is shown
                // and no dialog opens.
                if (!Util.isEmpty(data.getCompanyTel())) {
                    phone = data.getCompanyTel();
                } else if (!Util.isEmpty(data.getCompanyMobile())) {
                    phone = data.getCompanyMobile();
                } else {
                    Toast.makeText(this, "抱歉，还没有该公司联系方式", Toast.LENGTH_SHORT).show();
                    break;
                }

                CallDialog call = new CallDialog(this, phone);
                Window windowCall = call.getWindow();
                // A fresh LayoutParams with centre gravity replaces the dialog window's
                // attributes, and setCancelable(false) means the dialog cannot be dismissed with
                // back or an outside tap, only through its own controls.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.CENTER;
                windowCall.setAttributes(params);
                call.setCancelable(false);
                call.show();
                break;

        }
    }

    /**
     * Message 1 is sent once the detail arrives and message 2 once the log list arrives. Both
     * update the same status-time views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // after the detail is shown, also refresh the latest log entry
                    setData();

                // If the log list is still empty, the current-step views keep their layout
                // defaults until message 2 arrives. Removing ".0" trims a trailing fraction, e.g.
                // "10:05:30.0" becomes "10:05:30".
                case 2:
                    if (list.size() > 0) {
                        ticketStatusCurrent.setText(list.get(0).getLog());
                        ticketStatusTime.setText(list.get(0).getCreatedTime().replace(".0",""));

                    }
                    break;
            }
        }
    };

    /**
     * Fills every view from data and assumes it is non-null, which message 1 guarantees. Most text
     * fields follow one rule: show the value if Util.isEmpty is false, otherwise set an empty
     * string, so no stale text survives. Status codes "0" to "5" pick the status label and which
     * sections are shown or hidden.
     */
    private void setData() {
        if (data.getStatus().equals("1")) ticketStatus.setText("等待接单");
        if (data.getStatus().equals("2")) ticketStatus.setText("等待提车");
        if (data.getStatus().equals("3")) {
            ticketStatus.setText("已提车");
            imgArrow.setVisibility(View.VISIBLE);
        }
        if (data.getStatus().equals("4")) ticketStatus.setText("发运中");
        if (data.getStatus().equals("0")) {
            ticketStatus.setText("已拒绝");

            rlCompany.setVisibility(View.GONE);
            rlMoney.setVisibility(View.GONE);
            rlMode.setVisibility(View.GONE);
        }
        if (data.getStatus().equals("5")) {
            ticketStatus.setText("已交车");
            llHandle.setVisibility(View.VISIBLE);

        }
        // Sender and receiver person lines join the name and mobile with two spaces, but only when
        // the name is non-empty.
        ticket_no.setText(data.getBillNo());
        //发货公司

        if (!Util.isEmpty(data.getSenderCompany())) {
            senderCompany.setText(data.getSenderCompany());
        } else {
            senderCompany.setText("");
        }

        if (!Util.isEmpty(data.getSender())) {
            senderPerson.setText(data.getSender() + "  " + data.getSenderMobile());
        } else {
            senderPerson.setText("");
        }
        if (!Util.isEmpty(data.getSenderAddress())) {
            senderAddress.setText(data.getSenderAddress());
        } else {
            senderAddress.setText("");
        }


//        收货公司
        if (!Util.isEmpty(data.getReceiverCompany())) {
            receiverCompany.setText(data.getReceiverCompany());
        } else {
            receiverCompany.setText("");
        }

        if (!Util.isEmpty(data.getReceiver())) {
            receiverPerson.setText(data.getReceiver() + "  " + data.getReceiverMobile());
        } else {
            receiverPerson.setText("");
        }
        if (!Util.isEmpty(data.getReceiverAddress())) {
            receiverAddress.setText(data.getReceiverAddress());
        } else {
            receiverAddress.setText("");
        }
//        地址
        if (!Util.isEmpty(data.getFromPlace())) {
            startFrom.setText(data.getFromPlace());
        } else {
            startFrom.setText("");
        }
        if (!Util.isEmpty(data.getDestPlace())) {
            arriveAt.setText(data.getDestPlace());
        } else {
            arriveAt.setText("");
        }
        //        运输车类型

        if (!Util.isEmpty(data.getCarType())) {
            // Car type codes "1" to "4" map to four body styles. Any other non-empty code leaves
            // trackType unchanged.
            if (data.getCarType().equals("1")) trackType.setText("骨架式");
            if (data.getCarType().equals("2")) trackType.setText("全封闭式");
            if (data.getCarType().equals("3")) trackType.setText("半封闭式");
            if (data.getCarType().equals("4")) trackType.setText("救援车");
        } else {
            trackType.setText("");
        }

//        提车时间
        if (!Util.isEmpty(data.getPickTimeType())) {
            if (data.getPickTimeType().equals("1")) {
                getCarTime.setText("成交之后" + data.getPickTime() + "天内");
            }
            if (data.getPickTimeType().equals("2")) {
                getCarTime.setText(data.getPickTime().replace("-", "."));
            }
            if (data.getPickTimeType().equals("3")) {
                getCarTime.setText("在" + data.getPickTime().replace("-", ".") + "之前");
            }
            if (data.getPickTimeType().equals("4")) {
                String s[] = data.getPickTime().split(" ");
                if (s.length == 2) {
                    getCarTime.setText(s[0].replace("-", ".") + "—" + s[1].replace("-", "."));

                }
            }
        }

//        交车时间
        if (!Util.isEmpty(data.getArriveTimeType())) {
            if (data.getArriveTimeType().equals("1")) {
                handleCarTime.setText("成交之后" + data.getArriveTime() + "天内");
            }
            if (data.getArriveTimeType().equals("2")) {
                handleCarTime.setText(data.getArriveTime().replace("-", "."));
            }
            if (data.getArriveTimeType().equals("3")) {
                handleCarTime.setText("在" + data.getArriveTime().replace("-", ".") + "之前");
            }
            if (data.getArriveTimeType().equals("4")) {
                String s[] = data.getArriveTime().split(" ");
                if (s.length == 2) {
                    handleCarTime.setText(s[0].replace("-", ".") + "—" + s[1].replace("-", "."));

                }
            }
        }

//        车牌号
        if (!Util.isEmpty(data.getCarNo())) {
            trackNo.setText(data.getCarNo());
        } else {
            trackNo.setText("");
        }
//        司机
        if (!Util.isEmpty(data.getDriverName())) {
            trackDriver.setText(data.getDriverName() + " " + data.getDriverMobile());
        } else {
            trackDriver.setText("");
        }

//        车型
        if (!Util.isEmpty(data.getCar())) {
            carType.setText(data.getCar());
        } else {
            carType.setText("");
        }

        // An empty company name also hides rlRZ, so its click handler cannot open the company page
        // without a name.
        if (!Util.isEmpty(data.getCompany())) {
            driceCompany.setText(data.getCompany());
        } else {
            driceCompany.setText("");
            rlRZ.setVisibility(View.GONE);
        }
//    车辆数
        if (!Util.isEmpty(data.getCount())) {
            carAmount.setText(data.getCount() + "辆");
        } else {
            carAmount.setText("");
        }
//        运费
        if (!Util.isEmpty(data.getQprice()) && !Util.isEmpty(data.getDeposit())) {
            DecimalFormat df = new DecimalFormat("######0.00");
            courseTotalMoney.setText("￥" + df.format(Double.parseDouble(data.getQprice()) + Double.parseDouble(data.getDeposit())));
        } else {
            courseTotalMoney.setText("");
        }
//        已付
        if (!Util.isEmpty(data.getDeposit())) {
            alreadyPay.setText("￥" + data.getDeposit());
        } else {
            alreadyPay.setText("");
        }
        if (!Util.isEmpty(data.getCreatedTime())) {
            orderTime.setText(data.getCreatedTime().replace(".0", ""));
        } else {
            orderTime.setText("");
        }
        // Only the exact status "pass" swaps in the pass icon; any other value keeps the layout's
        // default image.
        if (!Util.isEmpty(data.getCompanyStatus())) {
            if (data.getCompanyStatus().equals("pass")) {
                imgCom.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pass));

            }
        }
           if (!Util.isEmpty(data.getCode())) {
            tvCode.setText(data.getCode());
        }

        // Insurance type "0" means none. Types "1" and "2" prefix the insured amount in units of 万
        // when present, e.g. "50" gives "50万基本运输险". Without an amount, the plain cover name is
        // shown.
        if (!Util.isEmpty(data.getInsuranceType())) {
            if (data.getInsuranceType().equals("0")) safe_type.setText("无保险");
            if (data.getInsuranceType().equals("1")) {
                if (!Util.isEmpty(data.getInsureance())) {

                    safe_type.setText(data.getInsureance() + "万基本运输险");
                } else {
                    safe_type.setText("基本运输险");
                }
            }
            if (data.getInsuranceType().equals("2")) {
                if (!Util.isEmpty(data.getInsureance())) {
                    safe_type.setText(data.getInsureance() + "万全额运输保险");
                } else {
                    safe_type.setText("全额运输保险");
                }
            }

        }

        // The images field is a comma-separated list of file names. Each name is wrapped in an
        // ImageEntity for the grid, and a full address (img_url resource plus name) is stored at
        // the same index in urls.
        if (!Util.isEmpty(data.getImages())) {
            String[] imgs = data.getImages().split(",");
            for (int i = 0; i < imgs.length; i++) {

                ImageEntity entity = new ImageEntity();
                entity.setImage(imgs[i]);
                imageList.add(i, entity);

            }
            for (int j = 0; j < imageList.size(); j++) {
                urls.add(j, getResources().getString(R.string.img_url) + imageList.get(j).getImage());
            }

            adapter = new GrideViewAdapter(this, imageList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
                    // 大图浏览
                    Intent intent = new Intent(TicketDetailActivity.this,
                            ImagePagerActivity.class);
                    // The viewer receives the whole address list plus the tapped position, so it
                    // opens on the tapped picture.
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }

            });
        }
//        尾款支付方
        if (!Util.isEmpty(data.getPayType())) {
            if (data.getPayType().equals("sender")) {
                payPerson.setText("发车人付尾款");
                if (data.getStatus().equals("1")) payStatus.setText("尾款未付");
                if (data.getStatus().equals("2")) payStatus.setText("尾款未付");
                if (data.getStatus().equals("3")) payStatus.setText("尾款已付");
                if (data.getStatus().equals("4")) payStatus.setText("尾款已付");
                if (data.getStatus().equals("5")) payStatus.setText("尾款已付");

                if (!Util.isEmpty(data.getCarTime())) {
                    payTime.setText(data.getCarTime().replace(".0", ""));

                } else {
                    payTime.setText("- -");
                }
            }
            if (data.getPayType().equals("receiver")) {
                payPerson.setText("收车人付尾款");
                if (data.getStatus().equals("1")) payStatus.setText("尾款未付");
                if (data.getStatus().equals("2")) payStatus.setText("尾款未付");
                if (data.getStatus().equals("3")) payStatus.setText("尾款未付");
                if (data.getStatus().equals("4")) payStatus.setText("尾款未付");
                if (data.getStatus().equals("5")) payStatus.setText("尾款已付");

                if (!Util.isEmpty(data.getDeliveryTime())) {
                    payTime.setText(data.getDeliveryTime().replace(".0", ""));
                } else {
                    payTime.setText("- -");
                }
            }
            // Needs both a pay type and qprice. ".00" is appended as text, so "1200" shows as
            // "￥1200.00".
            if (!Util.isEmpty(data.getQprice())) {
                needToPay.setText("￥" + data.getQprice() + ".00");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here (repeat count 0); auto-repeats from a held key
        // go to the superclass. Returning true consumes the event after finishing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!App.isStart) {
                Intent intent = new Intent(TicketDetailActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
