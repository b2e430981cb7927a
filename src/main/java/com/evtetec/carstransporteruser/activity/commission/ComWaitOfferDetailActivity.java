/*
 * Shows the details of one commission, identified by the "entrustNo" intent extra, and lets the
 * user request a refund while it waits for bids. onCreate binds the views and, when the number is
 * non-empty, calls getData. Its HTTP callback stores the parsed detail in detailData and sends
 * message 1 to mHandler, which runs fillViewData. fillViewData sets the status text and the
 * visibility of the refund area from the status code, then calls getQuote unless the status is "0"
 * or "3". The quotes appear in a ListView that is resized to its full content inside the scroll
 * view. The refund button opens a confirm dialog; confirming sends message 2, which posts the
 * refund request.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.SplashActivity;
import com.evtetec.carstransporteruser.activity.commission.adapter.QuoteListAdapter;
import com.evtetec.carstransporteruser.activity.commission.entity.EntrustList;
import com.evtetec.carstransporteruser.activity.commission.entity.Quote;
import com.evtetec.carstransporteruser.activity.myrefund.MyRefundMainActivity;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.views.CustomDialog;
import com.evtetec.carstransporteruser.utils.TimestampUtils;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 等待商户出价页面*/
public class ComWaitOfferDetailActivity extends AbsActivity implements View.OnClickListener {
    private static final String TAG = "ComWaitOfferDetailActivity";
    private Context mContext;
    /**
     * Set in onCreate to the most recently created screen and never cleared in this class, so
     * other code can reach it statically.
     */
    public static ComWaitOfferDetailActivity instance = null;
    private ScrollView wait_offer_scrollview;
    private TextView wait_offer_item_fromto;
    private TextView wait_offer_status, commission_info_numbers, commission_info_pinpai,
            commission_info_count, commission_info_money, commission_info_sendcar,
            commission_info_linked, commission_info_tel, commission_list_item_time,
            commission_list_item_deposit;
    private Button wait_offer_refund_btn;
    /**
     * Starts as an empty entity and is replaced by the getData callback before message 1 triggers
     * fillViewData.
     */
    private EntrustList detailData = new EntrustList();
    /**
     * Taken from the intent in onCreate and reused by getData, getQuote and refundData, so all
     * three requests target the same commission.
     */
    private String entrustNoStr = "";
    /**
     * Written at the start of fillViewData before getQuote is sent, because the quote callback
     * reads it to decide whether to filter the list and passes it to the adapter.
     */
    private String entrustStatus = "";//得到单据状态
    private List<Quote> quoteList = new ArrayList<Quote>();//得到报价列表
    /**
     * Receives only quotes whose quote status is "2", and only when the commission status is "2";
     * entries are appended without clearing the list first.
     */
    private List<Quote> quoteDone = new ArrayList<Quote>();
    private QuoteListAdapter quoteListAdapter;
    private LinearLayout commission_offer_info_layout;
    private RelativeLayout wait_offer_refund_layout;
    private ListView commission_offer_info_listview;
    /**
     * Copied from the detail in fillViewData and handed to every QuoteListAdapter built in
     * getQuote.
     */
    private String depositStr = "";//定金


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_detail_wait_offer);
        mContext = this;
        // Null when the extra is absent; the TextUtils.isEmpty check below then skips the request,
        // and the screen keeps its layout defaults.
        entrustNoStr = getIntent().getStringExtra("entrustNo");
        instance = this;
        findViews();
        if (!TextUtils.isEmpty(entrustNoStr)) {
            getData(entrustNoStr);
        }
        // Registered after findViews so the button reference already exists.
        wait_offer_refund_btn.setOnClickListener(this);
    }

    private void findViews() {
        wait_offer_scrollview = (ScrollView) findViewById(R.id.wait_offer_scrollview);
        wait_offer_item_fromto = (TextView) findViewById(R.id.wait_offer_item_fromto);
        wait_offer_status = (TextView) findViewById(R.id.wait_offer_status);
        commission_list_item_deposit = (TextView) findViewById(R.id.commission_list_item_deposit);
        commission_list_item_time = (TextView) findViewById(R.id.commission_list_item_time);
        commission_info_numbers = (TextView) findViewById(R.id.commission_info_numbers);
        commission_info_pinpai = (TextView) findViewById(R.id.commission_info_pinpai);
        commission_info_count = (TextView) findViewById(R.id.commission_info_count);
        commission_info_money = (TextView) findViewById(R.id.commission_info_money);
        commission_info_sendcar = (TextView) findViewById(R.id.commission_info_sendcar);
        commission_info_linked = (TextView) findViewById(R.id.commission_info_linked);
        commission_info_tel = (TextView) findViewById(R.id.commission_info_tel);
        wait_offer_refund_btn = (Button) findViewById(R.id.wait_offer_refund_btn);
        commission_offer_info_layout = (LinearLayout) findViewById(R.id.commission_offer_info_layout);
        commission_offer_info_listview = (ListView) findViewById(R.id.commission_offer_info_listview);
        wait_offer_refund_layout = (RelativeLayout) findViewById(R.id.wait_offer_refund_layout);
    }

    @Override
    public void onBackAction() {
        // When App.isStart is false, SplashActivity is started before the inherited back action
        // runs; onKeyDown repeats the same check for the hardware back key.
        if (!App.isStart) {
            Intent intent = new Intent(ComWaitOfferDetailActivity.this, SplashActivity.class);
            startActivity(intent);
        }
        super.onBackAction();
    }

    @Override
    public void onGoAction() {
        super.onGoAction();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
        titleBar.setTitleName(getResources().getString(R.string.commission_title));
        titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wait_offer_refund_btn://退款
                showInfo();
                break;

            default:
                break;
        }
    }

    /**填写界面内容*/
    private void fillViewData() {
        // Runs only through mHandler message 1, after getData has replaced detailData.
        entrustStatus = detailData.getStatus().toString().trim();
        wait_offer_item_fromto.setText(detailData.getFromPlace() + "-" + detailData.getDestPlace());
        // The zero-quote test comes first, so status "1" with count "0" shows the waiting text in
        // orange, while status "1" with count "3" reaches the next "1" branch and shows the bid
        // count. The count must parse as an integer.
        if (Integer.parseInt(detailData.getQuoteCount().toString()) == 0 && detailData.getStatus().equals("1")) {//报价数为0时，显示等待商户出价
            wait_offer_refund_layout.setVisibility(View.VISIBLE);
            wait_offer_status.setText("等待商户出价");
            wait_offer_status.setTextColor(mContext.getResources().getColor(R.color.cff8c00));
        } else if (detailData.getStatus().equals("0")) {//--已取消
            wait_offer_status.setText("已取消");
            wait_offer_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
            wait_offer_refund_layout.setVisibility(View.GONE);
        } else if (detailData.getStatus().equals("1")) {//--等待出价
            wait_offer_refund_layout.setVisibility(View.VISIBLE);
            // Html.fromHtml renders just the count in red inside the sentence; the TextView colour
            // set afterwards applies to the remaining text.
            String sourcestr = "<font color='#ff3333' size='14'>" + detailData.getQuoteCount() + "</font>";
            String source = "已有" + sourcestr + "人出价";
            wait_offer_status.setText(Html.fromHtml(source));
            wait_offer_status.setTextColor(mContext.getResources().getColor(R.color.c404040));
        } else if (detailData.getStatus().equals("2")) {//--  已成交
            wait_offer_refund_layout.setVisibility(View.GONE);
            wait_offer_status.setText("已成交");
            wait_offer_status.setTextColor(mContext.getResources().getColor(R.color.c10bd27));
        } else if (detailData.getStatus().equals("3")) {//过期
            wait_offer_refund_layout.setVisibility(View.GONE);
            wait_offer_status.setText("已过期");
            wait_offer_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
        } else if (detailData.getStatus().equals("10")) {
            wait_offer_refund_layout.setVisibility(View.GONE);
            String sourcestr = "<font color='#ff3333' size='14'>" + detailData.getQuoteCount() + "</font>";
            String source = "已有" + sourcestr + "人出价";
            wait_offer_status.setText(Html.fromHtml(source));
            wait_offer_status.setTextColor(mContext.getResources().getColor(R.color.c404040));
        }

        commission_list_item_deposit.setText("定金¥" + detailData.getDeposit());
        depositStr = detailData.getDeposit().toString();//定金
        // An empty creation time clears the field; otherwise it is converted to a timestamp and
        // formatted by compareTimeOneDay.
        if (TextUtils.isEmpty(detailData.getCreatedTime().toString())) {
            String bhtime = "";
            commission_list_item_time.setText(bhtime);
        } else {
            // Removes ".0" (every occurrence, since replace is not anchored) so the string matches
            // the yyyy-MM-dd HH:mm:ss pattern, which date2TimeStamp turns into a numeric string
            // parsed as a long.
            String replaceTime = detailData.getCreatedTime().replace(".0", "");
            String resolveTime = TimestampUtils.date2TimeStamp(replaceTime, "yyyy-MM-dd HH:mm:ss");
            Long time = Long.parseLong(resolveTime);
            String bhtime = "";
            try {
                bhtime = TimestampUtils.compareTimeOneDay(time);
                commission_list_item_time.setText(bhtime);
            } catch (ParseException e) {
                // A ParseException from compareTimeOneDay leaves the time text empty instead of
                // stopping the fill.
                e.printStackTrace();
                commission_list_item_time.setText("");
            }
        }
        if (TextUtils.isEmpty(detailData.getFromDate().toString().trim())) {
            String fromtime = "";
            commission_info_sendcar.setText(fromtime);
        } else {
            String replaceTime = detailData.getFromDate().replace(".0", "");
            // Keeps the first 11 characters: the ten-character yyyy-MM-dd date plus the character
            // that follows it.
            String subTime = replaceTime.substring(0, 11);
            commission_info_sendcar.setText(subTime);
        }

        commission_info_numbers.setText(detailData.getEntrustNo().toString().trim());
        commission_info_pinpai.setText(detailData.getCar().toString().trim());
        commission_info_count.setText(detailData.getCount().toString().trim());
        // The assessment is shown with exactly two decimals and no grouping, so "1234.5" becomes
        // "1234.50". An empty value shows "0.00".
        String dAssessmentString = detailData.getAssessment().toString().trim();
        if (!TextUtils.isEmpty(dAssessmentString)) {
            double dAssessment = Double.parseDouble(dAssessmentString);
            DecimalFormat df = new DecimalFormat("######0.00");
            commission_info_money.setText(df.format(dAssessment));
        } else {
            double dAssessment = 0.00;
            DecimalFormat df = new DecimalFormat("######0.00");
            commission_info_money.setText(df.format(dAssessment));
        }
        commission_info_linked.setText(detailData.getSender().toString().trim());
        commission_info_tel.setText(detailData.getSenderMobile().toString().trim());
        // Quotes are not requested for status "3" or "0", so the quote section keeps whatever
        // visibility the layout gives it.
        if (entrustStatus.equals("3") || entrustStatus.equals("0")) {//已过期或已取消时不查询报价

        } else {
            getQuote(entrustNoStr);
        }
    }

    /**得到数据*/
    private void getData(String entrustNoStr) {
        // Posts the commission number. Only a response whose "ok" reads "true" updates detailData
        // and sends message 1, and any other "ok" value does nothing. A transport failure sends
        // message 0, which mHandler ignores, and a JSON error is only printed.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("entrustNo", entrustNoStr);
        client.post("https://app.transport.example/entrust/entrustinfo", p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("true".equals(jsonObject.getString("ok"))) {
                        detailData = EntrustList.resloveEntrustDetailJ(jsonObject.getString("res"));
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
            }

        });
    }

    /**
     * The positive slot carries the cancel label and only dismisses. The negative slot carries the
     * confirm label and sends message 2, so refundData runs on mHandler's thread after the user
     * confirms.
     */
    public void showInfo() {
        CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
        customDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip));
        customDialog.setMessage(mContext.getResources().getString(R.string.dialog_message1));
        customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //refund data
                mHandler.sendEmptyMessage(2);
                dialog.dismiss();
            }
        });

        Dialog dialog = customDialog.createDialog();
        dialog.show();
    }

    /**退款*/
    private void refundData() {
        // On an "ok" of "true", shows a success toast, opens MyRefundMainActivity, and then
        // finishes both this screen and the screen held in CommissionMainActivity.instance. A
        // failure sends the ignored message 0.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("entrustNo", entrustNoStr);
        client.post("https://app.transport.example/refund/createrefund", p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("true".equals(jsonObject.getString("ok"))) {
                        ToastUtils.showToast(mContext, "申请退款成功!");
                        doActivity(MyRefundMainActivity.class);
                        finish();
                        CommissionMainActivity.instance.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
            }

        });
    }

    /**得到报价*/
    private void getQuote(String entrustNoStr) {
        // Unlike getData, the success callback updates the views directly instead of going through
        // mHandler, and it relies on entrustStatus and depositStr already having been set by
        // fillViewData.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("entrustNo", entrustNoStr);
        client.post("https://app.transport.example/entrust/queryqbyeno", p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("true".equals(jsonObject.getString("ok"))) {
                        quoteList = Quote.resloveQuoteListJ(jsonObject.getString("res"));
                        // An empty quote list hides the whole quote section.
                        if (quoteList.size() == 0) {//无报价时隐藏报价单

                            commission_offer_info_layout.setVisibility(View.GONE);
                        } else {
                            // For a completed commission (status "2") only the quotes with quote
                            // status "2" are listed. For example, three quotes of which one has
                            // status "2" yield a one-row list. Any other status lists every quote.
                            if (entrustStatus.equals("2")) {
                                for (int j = 0; j < quoteList.size(); j++) {//成交单据，得到成交报价
                                    if (quoteList.get(j).getQuoteStatus().equals("2")) {
                                        quoteDone.add(quoteList.get(j));
                                    }
                                }
                                commission_offer_info_layout.setVisibility(View.VISIBLE);
                                quoteListAdapter = new QuoteListAdapter(mContext, quoteDone, entrustStatus, entrustNoStr, depositStr);
                                commission_offer_info_listview.setAdapter(quoteListAdapter);
                                // The height is fixed after the adapter is attached, because the
                                // list sits inside the scroll view and would otherwise not show
                                // all of its rows.
                                setListViewHeightBasedOnChildren(commission_offer_info_listview);
                                quoteListAdapter.notifyDataSetChanged();
                            } else {
                                commission_offer_info_layout.setVisibility(View.VISIBLE);
                                quoteListAdapter = new QuoteListAdapter(mContext, quoteList, entrustStatus, entrustNoStr, depositStr);
                                commission_offer_info_listview.setAdapter(quoteListAdapter);
                                setListViewHeightBasedOnChildren(commission_offer_info_listview);
                                quoteListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
            }

        });
    }

    /**
     * Sets the ListView height to the sum of its rows' natural heights plus one divider between
     * each pair of rows, so the whole list can be laid out inside a scroll view. For example,
     * three rows of 100 px with a 2 px divider give 300 + 2×2 = 304 px. The method returns without
     * changes when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh row for each measurement, and
            // measure(0, 0) passes unspecified size specs, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wait_offer_scrollview.smoothScrollTo(0, 0);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Message 1 fills the views, 2 sends the refund request, and 0 (from
     * request failures) or any other value is ignored.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    fillViewData();
                    break;
                case 2:
                    refundData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled: it starts SplashActivity when
        // the app has not started, finishes the screen and consumes the key. All other keys go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!App.isStart) {
                Intent intent = new Intent(ComWaitOfferDetailActivity.this, SplashActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
