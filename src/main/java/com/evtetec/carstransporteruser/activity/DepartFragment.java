/*
 * Shipment-order form for sending cars: the user picks an origin, a destination, a date and a car
 * model, enters the count, the value and contact details, and submits an order to the server. On
 * creation it registers a local "pay" receiver and fetches a per-car rate, which drives a live
 * price as the count changes. It also restores the origin, destination and date saved earlier in
 * ShareprefenceUtil. Users without a stored mobile must request an SMS code through getCode, which
 * also fills appUser. On commit the fields are validated in order, doSend creates the order, and
 * send attaches a payment way. The "pay" broadcast that follows resets the form, and
 * CommissionMainActivity is opened. Fields such as singlePrice, price, code, p and appUser carry
 * state between these asynchronous steps.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.CommissionMainActivity;
import com.evtetec.carstransporteruser.activity.departcar.AllBandActivity;
import com.evtetec.carstransporteruser.activity.departcar.entity.Brand;
import com.evtetec.carstransporteruser.activity.departcar.entity.SeriesEntity;
import com.evtetec.carstransporteruser.activity.setting.AddressInfoActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.application.BackHandledFragment;
import com.evtetec.carstransporteruser.entity.AppUser;
import com.evtetec.carstransporteruser.entity.DepartEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.view.BlockedPrograss;
import com.evtetec.carstransporteruser.view.TimePickerView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back-handling fragment that is also the one click listener for every tappable row; onClick
 * dispatches by view id.
 */
public class DepartFragment extends BackHandledFragment implements View.OnClickListener {
    private View mContentView;
    private LinearLayout llTime, llStart, llEnd, llNum, llPrice, llChange;
    private RelativeLayout rlBrand, rlCode;
    private TextView tvStart, tvEnd, tvCommit, tvPrice, tvCode, tvTime, tvNum,
            tvTip;
    private EditText edtBrand, edtNum, edtPrice, edtName, edtPhone, edtCode;
    private BlockedPrograss blockedPrograss;
    /**
     * Day-precision date picker; its listener rejects past days before it writes the choice to
     * tvTime.
     */
    TimePickerView pvTime;
    private ImageView imgChoose, imgLine;
    private BroadcastReceiver receiver;
    /**
     * Last province and city returned by AddressInfoActivity; both the origin and destination
     * branches share them, so they hold whichever pick came back most recently.
     */
    private String province = "";
    private String city = "";
    private LocalBroadcastManager lbm;
    /**
     * Order built field by field during commit validation; doSend reads it, so it must be filled
     * before doSend is called.
     */
    private DepartEntity p;
    public static final int MAX_VALUE = 10000;
    /**
     * Brand and series are set only for a catalogue pick from AllBandActivity, not for a custom
     * model.
     */
    private Brand brand;
    private ScrollView mScrollView;
    private SeriesEntity series;
    private App app;
    /**
     * Sixty-second countdown that keeps the code button disabled after a code has been sent.
     */
    private TimeCount time;
    /**
     * Per-car rate from /dict/getdeposit; it stays 0.0 until that request succeeds, so any price
     * computed before then is zero.
     */
    private Double singlePrice = 0.0;
    /**
     * SMS code returned by the server; it is null until getCode succeeds, so a typed code cannot
     * match before then.
     */
    private String code;
    /**
     * Total text computed by the count watcher, e.g. count 3 at rate 12.5 gives "37.50"; on commit
     * it is copied into p as the deposit.
     */
    private String price;
    /**
     * Model-year text from AllBandActivity, placed in front of the car label.
     */
    private String mode = null;
    /**
     * User returned with the SMS code; a non-empty uid here makes doSend send it and, once the
     * order is created, save it as the logged-in user.
     */
    private AppUser appUser;
    /**
     * Car label chosen through AllBandActivity; when it is non-empty, commit sends it instead of
     * whatever is typed in edtBrand.
     */
    private String carType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates through the base class so the title bar is attached; initView then binds every
        // view from this root.
        mContentView = installTitleBar(R.layout.fragment_depart);
        initView(mContentView);
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the "pay" receiver set up in initView and nulls it, so a second call does
        // nothing and the receiver can no longer touch views that are gone.
        if (lbm != null && receiver != null) {
            lbm.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds all state for the form. Order matters: registerReceiver needs lbm, and the count
     * watcher must be attached before edtNum is set to "1" so that a price is computed.
     */
    private void initView(View view) {
        appUser = new AppUser();
        blockedPrograss = new BlockedPrograss(getActivity());
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // Must come after the lbm assignment above, since registration goes through lbm.
        registerReceiver();
        // Asynchronous; the library delivers its response on the main thread after this method
        // returns, so the views it updates are bound by then.
        getDeposit();
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to match the "MM" text of the picked date.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Years before the current one cannot be picked.
        pvTime.setRange(year, 2100);
        pvTime.setTime(new Date());
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Past-date check on the picked date. In the current year, a month before the
                // current one is rejected. In the current month, a day before today is rejected.
                // Example: if today is day 10, picking day 9 of this month shows the toast and
                // returns, while day 10 or later passes.
                if (Integer.parseInt(getMonth(date)) < month) {
                    if (Integer.parseInt(getYear(date)) == year) {
                        Toast.makeText(getActivity(), "请选择当前日期之后的日期",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (Integer.parseInt(getYear(date)) == year
                            && Integer.parseInt(getMonth(date)) == month) {
                        if (Integer.parseInt(getDay(date)) < day) {
                            Toast.makeText(getActivity(), "请选择当前日期之后的日期",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                }
                // Reached only when the checks pass; the date is shown and saved, so initView
                // restores it next time.
                pvTime.dismiss();
                tvTime.setText(getTime(date));
                ShareprefenceUtil.setTime(getActivity(), getTime(date));
            }
        });
        app = (App) getActivity().getApplicationContext();
        // Sixty seconds in total, ticking once per second.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        llTime = (LinearLayout) view.findViewById(R.id.llTime);
        llTime.setOnClickListener(this);
        tvTime = (TextView) view.findViewById(R.id.tvTime);
        // The default is today written without zero padding, unlike getTime's yyyy-MM-dd; a saved
        // date replaces it further down.
        tvTime.setText(calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH));
        llStart = (LinearLayout) view.findViewById(R.id.llStart);
        llEnd = (LinearLayout) view.findViewById(R.id.llEnd);
        llEnd.setOnClickListener(this);
        llStart.setOnClickListener(this);
        tvCommit = (TextView) view.findViewById(R.id.tvCommit);
        tvCommit.setOnClickListener(this);
        tvStart = (TextView) view.findViewById(R.id.tvStart);
        tvEnd = (TextView) view.findViewById(R.id.tvEnd);
        mScrollView = (ScrollView) view.findViewById(R.id.mScrollView);
        edtBrand = (EditText) view.findViewById(R.id.edtBrand);
        rlBrand = (RelativeLayout) view.findViewById(R.id.rlBrand);
        edtNum = (EditText) view.findViewById(R.id.edtNum);
        llNum = (LinearLayout) view.findViewById(R.id.llNum);
        edtPrice = (EditText) view.findViewById(R.id.edtPrice);
        llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtPhone = (EditText) view.findViewById(R.id.edtPhone);
        edtCode = (EditText) view.findViewById(R.id.edtCode);
        tvCode = (TextView) view.findViewById(R.id.tvCode);
        tvCode.setOnClickListener(this);
        tvNum = (TextView) view.findViewById(R.id.tvNum);
        imgChoose = (ImageView) view.findViewById(R.id.imgChoose);
        imgChoose.setOnClickListener(this);
        imgLine = (ImageView) view.findViewById(R.id.imgLine);
        rlCode = (RelativeLayout) view.findViewById(R.id.rlCode);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        llChange = (LinearLayout) view.findViewById(R.id.llChange);
        llChange.setOnClickListener(this);
        // Keeps the price and the "共托运" count summary in step with the count field.
        edtNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Two decimals, e.g. "3" at singlePrice 12.5 gives 37.5, formatted as "37.50".
                DecimalFormat df = new DecimalFormat("######0.00");
                if (!s.toString().equals("")) {
                    price = String.valueOf(df.format(Double.parseDouble(s
                            .toString()) * singlePrice));
                    tvPrice.setText("￥" + price);
                    tvNum.setText("共托运" + s.toString() + "辆");
                } else {
                    // An empty field counts as zero cars; String.valueOf gives "0.0" here, not the
                    // two-decimal form.
                    price = String.valueOf(Double.parseDouble("0") * singlePrice);
                    tvPrice.setText("￥" + price);
                    tvNum.setText("共托运0辆");
                }
                // A leading zero is replaced by "1"; that setText runs this watcher again, which
                // recomputes the price for one car.
                if (s.toString().indexOf('0') == 0) {
                    edtNum.setText("1");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    // Counts above 100 are clamped: the soft keyboard is toggled, a toast is shown
                    // and the text becomes "100", which runs both callbacks again with the clamped
                    // value.
                    if (Integer.parseInt(s.toString()) > 100) {
                        final InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.toggleSoftInput(
                                    InputMethodManager.SHOW_IMPLICIT,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        Toast.makeText(getActivity(), "输入的数量最大值为" + "100",
                                Toast.LENGTH_SHORT).show();
                        edtNum.setText("100");
                    }
                }

            }
        });
        // Runs the count watcher once, so the price and summary show one car at the current rate.
        edtNum.setText("1");
        // A stored mobile means the user is already known, so the phone is locked and the code row
        // hidden; commit then skips the code check.
        if (!TextUtils.isEmpty(ShareprefenceUtil.getUserMobile(getActivity()))) {
            edtPhone.setText(ShareprefenceUtil.getUserMobile(getActivity()));
            edtPhone.setFocusable(false);
            edtPhone.setEnabled(false);
            rlCode.setVisibility(View.GONE);
            imgLine.setVisibility(View.GONE);
        }
        // A stored name is shown and locked in the same way.
        if (!TextUtils.isEmpty(ShareprefenceUtil.getLoginUserName(getActivity()))) {
            edtName.setText(ShareprefenceUtil.getLoginUserName(getActivity()));
            edtName.setFocusable(false);
            edtName.setEnabled(false);
        }
        // Restores the origin, destination and date saved from earlier picks. An empty string
        // means nothing was saved, and send clears all three once an order goes through.
        if (!ShareprefenceUtil.getStart(getActivity()).equals("")) {
            tvStart.setText(ShareprefenceUtil.getStart(getActivity()));
            tvStart.setTextColor(getActivity().getResources().getColor(
                    R.color.c404040));
        }
        if (!ShareprefenceUtil.getEnd(getActivity()).equals("")) {
            tvEnd.setText(ShareprefenceUtil.getEnd(getActivity()));
            tvEnd.setTextColor(getActivity().getResources().getColor(
                    R.color.c404040));
        }
        if (!ShareprefenceUtil.getTime(getActivity()).equals("")) {
            tvTime.setText(ShareprefenceUtil.getTime(getActivity()));
            tvTime.setTextColor(getActivity().getResources().getColor(
                    R.color.c404040));
        }
        // 估值输入限制：整数部分最多4位，小数最多2位，去掉多余的前导0
        edtPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // temp is a snapshot taken before any delete; each delete on the Editable runs
                // this watcher again on the shorter text, so trimming repeats until no rule
                // applies.
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot < 0) {
                    if (temp.length() <= 4) {
                        // For example "05" becomes "5"; this runs only at length 2, when the
                        // second digit arrives.
                        if (temp.length() == 2
                                && edt.toString().indexOf("0") == 0) {
                            edt.delete(0, 1);
                        }
                    } else {
                        // A fifth digit is removed, e.g. "12345" becomes "1234".
                        edt.delete(4, 5);
                    }
                } else {
                    if (posDot == 0) {
                        // A leading dot is dropped, e.g. ".5" becomes "5".
                        edt.delete(0, 1);
                    }
                    // A leading zero before a multi-digit integer part is dropped, e.g. "01.5"
                    // becomes "1.5"; "0.5" keeps its zero because the dot is at index 1.
                    if (posDot > 1 && edt.toString().indexOf("0") == 0) {
                        edt.delete(0, 1);
                    }
                    // A third decimal is cut, e.g. "1.234": posDot is 1 and 5 - 1 - 1 = 3 > 2, so
                    // the character at index 4 is removed, giving "1.23".
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    /**
     * Fetches the per-car rate. On success it updates singlePrice, resets the count so the watcher
     * recalculates with the new rate, fills the tip text and dismisses the progress dialog.
     */
    private void getDeposit() {
        AsyncHttpClient client =
                AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        client.post(getString(R.string.base_url) + "/dict/getdeposit", p,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // ok is compared as a string. Any other value, or a missing key that
                            // raises JSONException (caught silently), leaves singlePrice as it
                            // was.
                            if ("true".equals(json.getString("ok"))) {
                                singlePrice =
                                        Double.parseDouble(json.getJSONObject("res")
                                                .getString("value"));
                                // Runs the count watcher, which writes the two-decimal total for
                                // one car into tvPrice.
                                edtNum.setText("1");
                                // This runs after the watcher, so tvPrice ends up showing the raw
                                // rate, e.g. "12.5" rather than "12.50".
                                tvPrice.setText("\u00a5"
                                        + String.valueOf(singlePrice));
                                // The tip text holds a "##" placeholder, which is replaced with
                                // the rate string from the response.
                                tvTip.setText(tvTip.getText().toString()
                                        .replace("##", "￥"+json.getJSONObject("res")
                                                .getString("value")));
                                // Asks mHandler to dismiss blockedPrograss on the main thread.
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Message 0 only dismisses blockedPrograss; any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    blockedPrograss.dismiss();
                    break;
            }
        }
    };

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Mode, title and background colour are set before the base method runs.
        titleBar.setMode(1);
        titleBar.setTitleName(R.string.depart_title_name);
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
        super.initTitleBar(titleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request codes 100, 200 and 300 tell onActivityResult whether an origin, a
            // destination or a car model came back.
            case R.id.llStart:
                startActivityForResult(new Intent(getActivity(),
                        AddressInfoActivity.class), 100);
                break;
            case R.id.llEnd:
                startActivityForResult(new Intent(getActivity(),
                        AddressInfoActivity.class), 200);
                break;
            case R.id.llChange:
                String start = tvStart.getText().toString();
                String end = tvEnd.getText().toString();
                // Swaps only when both places are chosen, "请选择" being the unselected label. Only
                // the labels change, so the values saved with setStart and setEnd keep the old
                // order.
                if (!start.equals("请选择") && !end.equals("请选择")) {
                    tvStart.setText(end);
                    tvEnd.setText(start);
                    tvEnd.setTextColor(getResources().getColor(
                            R.color.tab_gray_tab));
                    tvStart.setTextColor(getResources().getColor(
                            R.color.tab_gray_tab));
                }
                break;
            case R.id.llTime:
                pvTime.show();
                break;
            case R.id.imgChoose:
                startActivityForResult(new Intent(getActivity(),
                        AllBandActivity.class), 300);
                break;
            case R.id.tvCode:
                // A name and a phone are required before a code is requested; the phone format is
                // not checked here, only on commit.
                if (edtName.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入联系人姓名",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (!edtPhone.getText().toString().equals("")) {
                        getCode();
                    } else {
                        Toast.makeText(getActivity(), "请输入手机号码",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tvCommit:
                // Commit checks, in order: origin, destination, car, count, value, name, phone,
                // phone format and code. The first missing item shows a toast, some also scroll to
                // their field, and nothing is sent.
                p = new DepartEntity();
                if (tvStart.getText().toString().equals("请选择")) {
                    Toast.makeText(getActivity(), "请选择出发地",
                            Toast.LENGTH_SHORT).show();
                    mScrollView.smoothScrollTo(0, 0);
                } else {
                    p.setFromPlace(tvStart.getText().toString());
                    if (tvEnd.getText().toString().equals("请选择")) {
                        Toast.makeText(getActivity(), "请选择目的地",
                                Toast.LENGTH_SHORT).show();
                        mScrollView.smoothScrollTo(0, 0);
                    } else {
                        p.setDestPlace(tvEnd.getText().toString());
                        if (edtBrand.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "请输入汽车品牌型号",
                                    Toast.LENGTH_SHORT).show();
                            mScrollView.smoothScrollTo(0, rlBrand.getBottom());
                        } else {
                            // A picked carType wins over typed text, so editing edtBrand after a
                            // pick does not change the car that is sent.
                            if (!carType.equals("")) {
                                p.setCar(carType);
                            } else {
                                p.setCar(edtBrand.getText().toString());
                            }
                            if (edtNum.getText().toString().equals("")) {
                                Toast.makeText(getActivity(), "请输入数量",
                                        Toast.LENGTH_SHORT).show();
                                mScrollView.smoothScrollTo(0,
                                        llNum.getBottom());
                            } else {
                                p.setCount(edtNum.getText().toString());
                                if (edtPrice.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "请输入车辆估值",
                                            Toast.LENGTH_SHORT).show();
                                    mScrollView.smoothScrollTo(0, llPrice.getBottom());
                                } else {
                                    p.setAssessment(edtPrice.getText().toString());
                                    if (edtName.getText().toString().equals("")) {
                                        Toast.makeText(getActivity(),
                                                "请输入联系人姓名", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        p.setSender(edtName.getText().toString());
                                        if (edtPhone.getText().toString()
                                                .equals("")) {
                                            Toast.makeText(getActivity(),
                                                    "请输入联系电话", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            if (!Util.checkMobile(edtPhone.getText()
                                                    .toString())) {
                                                Toast.makeText(getActivity(),
                                                        "手机号码输入有误!",
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                p.setSenderMobile(edtPhone.getText()
                                                        .toString());
                                                // The code row is visible only for users without a
                                                // stored mobile. They must match the server code,
                                                // which is null until getCode succeeds.
                                                if (rlCode
                                                        .getVisibility() == View.VISIBLE) {
                                                    if (edtCode.getText().toString()
                                                            .equals("")) {
                                                        Toast.makeText(getActivity(),
                                                                "请输入验证码",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        if (edtCode.getText().toString()
                                                                .equals(code)) {
                                                            // price is the text from the count watcher; it is
                                                            // stored in p, but doSend sends a fixed deposit
                                                            // value instead.
                                                            p.setDeposit(String
                                                                    .valueOf(price));
                                                            p.setFromDate(tvTime
                                                                    .getText()
                                                                    .toString());
                                                            // doSend only starts the request, so the dialog is
                                                            // shown at once and dismissed in its callbacks.
                                                            doSend();
                                                            blockedPrograss.show();
                                                        } else {
                                                            Toast.makeText(getActivity(),
                                                                    "验证码输入有误",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    }
                                                } else {
                                                    p.setDeposit(String.valueOf(price));
                                                    p.setFromDate(tvTime
                                                            .getText()
                                                            .toString());
                                                    doSend();
                                                    blockedPrograss.show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Requests an SMS code for the typed mobile and name. On success it stores the code, fills
     * appUser, hands it to App and starts the sixty-second countdown.
     */
    private void getCode() {
        AsyncHttpClient client =
                AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("mobile", edtPhone.getText().toString());
        params.put("name", edtName.getText().toString());
        client.post(getString(R.string.base_url) + "/user/entrustvalicode",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // Without a code key the response is dropped: no toast and no
                                // countdown.
                                if(json.getJSONObject("res").has("code")){
                                    code = json.getJSONObject("res").getString(
                                            "code");
                                    appUser.setMobile(json.getJSONObject("res").getString("mobile"));
                                    appUser.setUname(json.getJSONObject("res").getString("uname"));
                                    appUser.setUid(json.getJSONObject("res").getString("uid"));
                                    app.setAppUser(appUser);
                                    time.start();
                                }
                            }else {
                                // A false ok shows the server's message text.
                                Toast.makeText(getActivity(),json.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // getActivity is null once the fragment is detached, so the toast is
                        // skipped in that case.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns province and city extras. A non-empty city is preferred, then the
        // province; if both are empty the label stays unchanged. The chosen name is shown and
        // saved.
        if (requestCode == 100 && data != null) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            if (!city.equals("")) {
                tvStart.setText(city);
                tvStart.setTextColor(getResources().getColor(
                        R.color.tab_gray_tab));
                ShareprefenceUtil.setStart(getActivity(), city);
            } else {
                if (!province.equals("")) {
                    tvStart.setText(province);
                    tvStart.setTextColor(getResources().getColor(
                            R.color.tab_gray_tab));
                    ShareprefenceUtil.setStart(getActivity(), province);
                }
            }
        } else {
            // Same rule as for the origin, applied to the destination label and setEnd.
            if (requestCode == 200 && data != null) {
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                if (!city.equals("")) {
                    tvEnd.setText(city);
                    tvEnd.setTextColor(getResources()
                            .getColor(R.color.tab_gray_tab));
                    ShareprefenceUtil.setEnd(getActivity(), city);
                } else {
                    if (!province.equals("")) {
                        tvEnd.setText(province);
                        tvEnd.setTextColor(getResources().getColor(
                                R.color.tab_gray_tab));
                        ShareprefenceUtil.setEnd(getActivity(), province);
                    }
                }
            } else {
                if (requestCode == 300 && data != null) {
                    // 自定义车型：brand是厂牌型号文字，series、mode为空
                    if (!TextUtils.isEmpty(data.getStringExtra("cartype"))) {
                        carType = data.getStringExtra("brand");
                        edtBrand.setText(carType);
                        return;
                    }
                    brand = (Brand) data.getSerializableExtra("brand");
                    series = (SeriesEntity) data.getSerializableExtra("series");
                    mode = data.getStringExtra("mode");
                    // Catalogue label, e.g. mode "M", brand cnname "B" and series cnname "S" give
                    // "M款BS"; the same text is kept in carType.
                    edtBrand.setText(mode + "款" + brand.getCnname()
                            + series.getCnname());
                    carType = mode + "款" + brand.getCnname()
                            + series.getCnname();
                }
            }
        }
    }

    /**
     * Creates the order from p. On success it saves a code-flow user as logged in, sets the push
     * alias, calls send with the new order number and schedules the reset of the code field.
     */
    private void doSend() {
        AsyncHttpClient client =
                AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("fromPlace", p.getFromPlace());
        params.put("destPlace", p.getDestPlace());
        params.put("fromDate", p.getFromDate());
        params.put("car", p.getCar());
        params.put("count", p.getCount());
        params.put("assessment", p.getAssessment());
        // The deposit sent is always "0.00"; the price stored in p is not read here.
        params.put("deposit", "0.00");
        params.put("sender", p.getSender());
        params.put("senderMobile", p.getSenderMobile());
        // A uid from the code flow takes priority over the stored login uid.
        if(!Util.isEmpty(appUser.getUid())){
            params.put("uid", appUser.getUid());
        }else{
            params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
        }
        client.post(
                getString(R.string.base_url) + "/entrust/createentrust",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        blockedPrograss.dismiss();
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                // A code-flow user is saved as the logged-in user and registered
                                // as the push alias only after the order has been created.
                                if(!Util.isEmpty(appUser.getUid())){
                                    ShareprefenceUtil.setLoginUserName(getActivity(), appUser.getUname());
                                    ShareprefenceUtil.setLoginUID(getActivity(),appUser.getUid());
                                    ShareprefenceUtil.setIsLogin(getActivity(), true);
                                    ShareprefenceUtil.setUserMobile(getActivity(),appUser.getMobile());
                                    setAlias(ShareprefenceUtil.getLoginUID(getActivity()));
                                }
                                // res is the new order number, which send uses to update the
                                // order.
                                send(json.getString("res"));
                                // After 100 ms, delayHandler clears the code and ends the
                                // countdown.
                                delayHandler.sendEmptyMessageDelayed(1, 100);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
                                .show();
                        }
                        // The progress dialog is dismissed on both outcomes; onSuccess dismisses
                        // it before parsing.
                        blockedPrograss.dismiss();
                    }
                });
    }

    /**
     * Date转字符串，格式为 yyyy-MM-dd
     */
    public static String getTime(Date date) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getYear(Date date) {
        // Four-digit year text, parsed by the picker listener to compare with the current year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    public static String getMonth(Date date) {
        // Two-digit month, e.g. "03", which Integer.parseInt reads as 3.
        SimpleDateFormat format = new SimpleDateFormat("MM");
        return format.format(date);
    }

    public static String getDay(Date date) {
        // Two-digit day, compared the same way in the past-date check.
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return format.format(date);
    }

    /*
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * getCode starts it with a 60000 ms total and a 1000 ms tick.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button label, enables it and sets its normal background; also called by
            // hand after cancel.
            tvCode.setText("发送验证码");
            tvCode.setEnabled(true);
            tvCode.setBackgroundResource(R.drawable.yellow_btn_border);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Keeps the button disabled on every tick. Whole seconds come from integer division,
            // e.g. 59500 ms shows 59s.
            tvCode.setEnabled(false);
            tvCode.setBackgroundResource(R.drawable.grey_bg_with_corner);
            tvCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    /**
     * Overrides dispatchMessage, so messages are handled here directly and any Runnable posted to
     * this handler would not run.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    edtCode.setText("");
                    tvCode.setEnabled(true);
                    // cancel does not call onFinish, so it is called by hand to restore the
                    // button.
                    time.cancel();
                    time.onFinish();
                    break;
            }
        }
    };

    /**
     * Listens for the local "pay" broadcast from send and clears the form for the next order; the
     * broadcast goes through lbm, so only this app's broadcasts arrive.
     */
    private void registerReceiver() {
        IntentFilter filterSure = new IntentFilter();
        filterSure.addAction("pay");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pay")) {
                    tvStart.setText("请选择");
                    tvEnd.setText("请选择");
                    tvStart.setTextColor(0xff999999);
                    tvEnd.setTextColor(0xff999999);
                    edtBrand.setText("");
                    edtNum.setText("");
                    edtPrice.setText("");
                    edtCode.setText("");
                    // Phone and name stay locked and the code row is hidden, as for a stored user,
                    // so the next commit skips the code check.
                    edtPhone.setFocusable(false);
                    edtPhone.setEnabled(false);
                    edtName.setFocusable(false);
                    edtName.setEnabled(false);
                    time.cancel();
                    time.onFinish();
                    // The date is reset to today in the unpadded form used by initView.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    tvTime.setText(calendar.get(Calendar.YEAR) + "-"
                            + (calendar.get(Calendar.MONTH) + 1) + "-"
                            + calendar.get(Calendar.DAY_OF_MONTH));
                    rlCode.setVisibility(View.GONE);
                    imgLine.setVisibility(View.GONE);
                }
            }
        };
        lbm.registerReceiver(receiver, filterSure);
    }

    private static String TAG = "DepartFragment";
    private static final int MSG_SET_ALIAS = 1001;

    private void setAlias(String uid) {
        // Hands the uid to pushHandler, which sets it as the JPush alias.
        pushHandler.sendMessage(pushHandler.obtainMessage(MSG_SET_ALIAS,uid));
    }

    /**
     * Message MSG_SET_ALIAS carries the uid in obj; other what values are only logged.
     */
    private final Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null, so only the alias is supplied with the uid.
                    Log.d(TAG, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getActivity(),
                            (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Only logs the result: code 0 is success, and any other code is logged as an error without a
     * retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs + "alias=" + alias);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Marks the order with the fixed payment way "zfb". On success it clears the saved origin,
     * destination and date, broadcasts "pay" and opens CommissionMainActivity.
     */
    private void send(String res) {
        AsyncHttpClient client =
                AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("entrustNo", res);
        params.put("paymentWay", "zfb");
        client.post(getString(R.string.base_url) + "/entrust/updateentrust",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // A missing ok key or bad JSON is caught silently, and no message is
                            // shown.
                            if ("true".equals(json.getString("ok"))) {
                                ShareprefenceUtil.setStart(getActivity(), "");
                                ShareprefenceUtil.setEnd(getActivity(), "");
                                ShareprefenceUtil.setTime(getActivity(), "");
                                Intent intent = new Intent();
                                intent.setAction("pay");
                                intent.putExtra("isPay", "1");
                                // This fragment's own receiver picks up the broadcast and resets
                                // the form; the isPay extra is not read by it.
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(intent);
                                startActivity(new Intent(getActivity(),
                                        CommissionMainActivity.class));
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                });
    }
}
