/*
 * Shows the header of one order. Given an order number, it inflates a fixed layout, fetches the
 * order's details from the server, and fills in the route, status, deposit, creation time, number,
 * car, count, assessed value, send date and sender contact. Each constructor stores the number and
 * calls initView, which binds the views, registers a local broadcast receiver for "updateHeadView"
 * and starts the first fetch. A successful getData reply replaces detailData and sends message 1,
 * whose handler runs fillViewData on the thread that built the view. A later broadcast carries a
 * new number and triggers another fetch, while attaching and detaching the view re-registers and
 * drops the receiver.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.commission.entity.EntrustList;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.TimestampUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 大类-订单最头部
 */
public class HeadListView extends LinearLayout {
	private Context context;
	private TextView wait_offer_item_fromto;
	private TextView wait_offer_status;
	private TextView commission_list_item_deposit;
	private TextView commission_list_item_time; 
	private TextView commission_info_numbers;
	private TextView commission_info_pinpai;
	private TextView commission_info_count;
	private TextView commission_info_money;
	private TextView commission_info_sendcar;
	private TextView commission_info_linked;
	private TextView commission_info_tel;
	private LinearLayout layout_quote_head;
	private String depositStr = "";  
	private String entrustNoStr = ""; 
	private String entrustStatus = ""; // 预留,0-取消订单，1-新的报价,2-已成交,3-已过期
	private LocalBroadcastManager lbm;// 本地广播
	/**
	 * Set by the receiver just before it refetches and cleared at the start of every getData, so
	 * it is true only between a broadcast and the fetch it starts.
	 */
	private boolean refresh = false;
	private BroadcastReceiver receiver;
	/**
	 * Starts as an empty instance and is replaced by the parsed reply on each successful fetch.
	 * fillViewData reads only this object.
	 */
	private EntrustList detailData = new EntrustList();
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					fillViewData();
					break;
	
				default:
					break;
			}
		}
		
	};
	public HeadListView(Context context,String entrustNoStr) {
		super(context);
		lbm = LocalBroadcastManager.getInstance(context);
		this.entrustNoStr = entrustNoStr;
		initView(context);
	}
	public HeadListView(Context context,String entrustNoStr, AttributeSet attrs) {
		super(context, attrs);
		lbm = LocalBroadcastManager.getInstance(context);
		this.entrustNoStr = entrustNoStr;
		initView(context);
	}
	@SuppressLint("NewApi")
	public HeadListView(Context context,String entrustNoStr, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lbm = LocalBroadcastManager.getInstance(context);
		this.entrustNoStr = entrustNoStr;
		initView(context);
	}
	/**
	 * 初始化组件
	 */
	private void initView(Context context) {
		this.context = context;
		View.inflate(context, R.layout.activity_commission_headview, this);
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
		layout_quote_head = (LinearLayout) findViewById(R.id.layout_quote_head);
		
	    //本地广播通知刷新头部数据
		IntentFilter filterSure = new IntentFilter();
		filterSure.addAction("updateHeadView");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
	        	String action = intent.getAction();
				if (action.equals("updateHeadView")) {
					refresh = true;
					// The "entrustNoStr" extra replaces the stored number, so the view now follows
					// the order named in the broadcast. The intent must carry extras, or getExtras
					// returns null.
					entrustNoStr = intent.getExtras().getString("entrustNoStr");
					getData(entrustNoStr);
				}
			}
		};
		lbm.registerReceiver(receiver, filterSure);
		if (!refresh) {
			getData(entrustNoStr);
		}
	}

	/**
	 * Status drives the branch. "1" with a quote count of 0 shows the waiting text in orange and
	 * leaves the quote header's visibility alone. "0" and "3" hide the quote header and use grey
	 * text. "1" with bids, and "10", show the count in red via HTML. "2" shows the deal text in
	 * green. Any other status leaves the status view as it was. The quote count must parse as an
	 * integer, because it is read before the status is checked.
	 */
	private void fillViewData(){
		entrustStatus = detailData.getStatus().toString().trim();
		wait_offer_item_fromto.setText(detailData.getFromPlace()+"-"+detailData.getDestPlace());
		if (Integer.parseInt(detailData.getQuoteCount().toString())==0
				&&detailData.getStatus().equals("1")) {
			wait_offer_status.setText("等待商户出价");
			wait_offer_status.setTextColor(context.getResources().getColor(R.color.cff8c00));
		}else if(detailData.getStatus().equals("0")){
			layout_quote_head.setVisibility(View.GONE);
			wait_offer_status.setText("已取消");
			wait_offer_status.setTextColor(context.getResources().getColor(R.color.c999999));
		}else if(detailData.getStatus().equals("1")){
			layout_quote_head.setVisibility(View.VISIBLE);
			String sourcestr  = "<font color='#ff3333' size='14'>"+detailData.getQuoteCount()+"</font>";
			String source  =  "已有"+sourcestr+"人出价";
			wait_offer_status.setText(Html.fromHtml(source));
			wait_offer_status.setTextColor(context.getResources().getColor(R.color.c404040));
		}else if(detailData.getStatus().equals("2")){
			layout_quote_head.setVisibility(View.VISIBLE);
			wait_offer_status.setText("已成交");
			wait_offer_status.setTextColor(context.getResources().getColor(R.color.c10bd27));
		}else if(detailData.getStatus().equals("3")){
			layout_quote_head.setVisibility(View.GONE);
			wait_offer_status.setText("已过期");
			wait_offer_status.setTextColor(context.getResources().getColor(R.color.c999999));
		}else if(detailData.getStatus().equals("10")){
			layout_quote_head.setVisibility(View.VISIBLE);
			String sourcestr  = "<font color='#ff3333' size='14'>"+detailData.getQuoteCount()+"</font>";
			String source  =  "已有"+sourcestr+"人出价";
			wait_offer_status.setText(Html.fromHtml(source));
			wait_offer_status.setTextColor(context.getResources().getColor(R.color.c404040));
		}
		commission_list_item_deposit.setText("定金"+"¥"+detailData.getDeposit());
		depositStr = detailData.getDeposit().toString();
		// An empty created time shows blank. Otherwise every ".0" is stripped, the value is parsed
		// with the pattern yyyy-MM-dd HH:mm:ss into a timestamp, and that timestamp is displayed
		// as TimestampUtils.compareTimeOneDay formats it, with blank text on a ParseException.
		if (TextUtils.isEmpty(detailData.getCreatedTime().toString())) {
			String bhtime = "";
			commission_list_item_time.setText(bhtime);
		}else{
			String replaceTime = detailData.getCreatedTime().replace(".0", "");
			String resolveTime = TimestampUtils.date2TimeStamp(replaceTime, "yyyy-MM-dd HH:mm:ss");
			Long time  = Long.parseLong(resolveTime);
			String bhtime;
			try {
				bhtime = TimestampUtils.compareTimeOneDay(time);
				commission_list_item_time.setText(bhtime);
			} catch (ParseException e) {
				e.printStackTrace();
				commission_list_item_time.setText("");
			}
		}
		if (TextUtils.isEmpty(detailData.getFromDate().toString().trim())) {
			String fromtime = "";
			commission_info_sendcar.setText(fromtime);
		}else{
			// Keeps the first 11 characters, which for a yyyy-MM-dd HH:mm:ss value are the date
			// and the space after it. A value shorter than 11 characters makes substring throw.
			String replaceTime = detailData.getFromDate().replace(".0", "");
			String subTime = replaceTime.substring(0, 11);
			commission_info_sendcar.setText(subTime);
		}
		commission_info_numbers.setText(detailData.getEntrustNo().toString().trim());
		commission_info_pinpai.setText(detailData.getCar().toString().trim());
		commission_info_count.setText(detailData.getCount().toString().trim());
		// The pattern prints at least one integer digit and exactly two decimals: 1234.5 becomes
		// 1234.50 and 0.456 becomes 0.46. An empty assessment is shown as 0.00.
		String dAssessmentString = detailData.getAssessment().toString().trim();
		if (!TextUtils.isEmpty(dAssessmentString)) {
			double dAssessment = Double.parseDouble(dAssessmentString);
			DecimalFormat  df   = new DecimalFormat("######0.00");
			commission_info_money.setText(df.format(dAssessment));
		}else {
			double dAssessment = 0.00;
			DecimalFormat  df   = new DecimalFormat("######0.00");
			commission_info_money.setText(df.format(dAssessment));
		}
		commission_info_linked.setText(detailData.getSender().toString().trim());
		commission_info_tel.setText(detailData.getSenderMobile().toString().trim());
	}
	/**
	 * initView has already registered the receiver, so it is unregistered first to avoid a double
	 * registration. This also restores the receiver when a detached view is attached again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		lbm.unregisterReceiver(receiver);
		lbm.registerReceiver(receiver, new IntentFilter("updateHeadView"));
	}
	@Override
	protected void onDetachedFromWindow() {
		lbm.unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}
	/**
	 * Failure sends message 0, which the handler ignores, so the header keeps its previous
	 * content. A reply whose ok is not "true", or that fails to parse, has the same effect.
	 */
	private void getData(String entrustNoStr){
		refresh = false;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		RequestParams p = new RequestParams();
		p.put("entrustNo", entrustNoStr);
		client.post("https://app.example/entrust/entrustinfo", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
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
}
