/*
 * Shows one transport commission, picked by the "entrustNo" intent extra, as a header above a
 * pull-to-refresh list of quotes, and lets the user cancel it while it waits for offers. Loading
 * runs as a chain: getCommission stores the parsed detail, status and deposit, then sends message
 * 3 to mHandler. The handler sets the cancel bar's visibility and either rebinds quoteList or
 * calls getDataQuote, which fetches quotes and binds a new QuoteListAdapter. The cancel button's
 * confirm path sends message 2, which runs refundData, and network failures send message 0 to end
 * the refresh spinner.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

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
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ComDetailActivity extends AbsActivity implements View.OnClickListener{
	
	/**
	 * Set in onCreate so other code can reach the open detail screen.
	 */
	public static ComDetailActivity instance = null;
	
	private PullListView commission_quto_listview;
	
	private QuoteListAdapter quoteListAdapter;
	
	private Context mContext;
	
	private HeadListView headView;
	
	private String entrustNoStr = "";
	
	/**
	 * Trimmed status string from the latest detail response, such as "0", "1", "2" or "3"; it
	 * decides which quotes are shown and is passed to every adapter.
	 */
	private String entrustStatus = "";
	
	private List<Quote> quoteList = new ArrayList<Quote>();
	
	/**
	 * Filled only when the commission status is "2", to show just the accepted quote instead of
	 * the whole list.
	 */
	private List<Quote> quoteDone = new ArrayList<Quote>();
	
	private RelativeLayout wait_offer_refund_layout;
	
	private Button wait_offer_refund_btn;
	
	private EntrustList detailData = new EntrustList();
	
	private String depositStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no number the whole load block below is skipped, so the screen shows only its empty
		// list and title.
		this.entrustNoStr = this.getIntent().getStringExtra("entrustNo");
		setContentView(R.layout.activity_commission_detail);
		mContext = this;
		instance = this;
		findViews();
		if(!TextUtils.isEmpty(entrustNoStr)){
			// Pull-to-refresh and load-more both do the same work: ask the header, over a local
			// broadcast, to reload for this commission, and then re-run the getCommission chain.
			commission_quto_listview.performRefresh();
			commission_quto_listview.setOnRefreshListener(new PullListView.OnRefreshListener() {
				@Override
				public void onRefresh() {				
					Intent intent1 = new Intent();  
		            intent1.setAction("updateHeadView");
		            intent1.putExtra("entrustNoStr",entrustNoStr);
		            LocalBroadcastManager.getInstance(ComDetailActivity.this).sendBroadcast(intent1);
									
					getCommission(entrustNoStr);
					
				}
			});
			
			commission_quto_listview.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
				
				@Override
				public void onGetMore() {
					Intent intent2 = new Intent();  
		            intent2.setAction("updateHeadView");
		            intent2.putExtra("entrustNoStr",entrustNoStr);
		            LocalBroadcastManager.getInstance(ComDetailActivity.this).sendBroadcast(intent2);
					
					getCommission(entrustNoStr);
					
				}
			});
			
			// The header is added before the first getCommission, so it sits above whatever
			// adapter the later callbacks set.
			getDataHead(entrustNoStr);
			getCommission(entrustNoStr);
		}
	}

	

	private void findViews() {
		commission_quto_listview = (PullListView) findViewById(R.id.commission_quto_listview);
		
		wait_offer_refund_layout = (RelativeLayout) findViewById(R.id.wait_offer_refund_layout);
		
		wait_offer_refund_btn = (Button) findViewById(R.id.wait_offer_refund_btn);
		// Only this button is routed to onClick; its switch ignores any other id.
		wait_offer_refund_btn.setOnClickListener(this);
	}
	private void getDataHead(String entrustNoStr){
		headView = new HeadListView(mContext,entrustNoStr);
		commission_quto_listview.addHeaderView(headView);
	}
	

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.wait_offer_refund_btn:
				showInfo();
			break;
		}
	}
	public void showInfo() {

		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.dialog_tip));
		customDialog.setMessage(mContext.getResources().getString(R.string.dialog_message1));
		// The button placed in the positive slot is labelled cancel and only closes the dialog;
		// the confirming action lives in the negative slot below.
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Refund runs through mHandler message 2 rather than directly from the dialog
				// callback.
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
		
	}
	/**
	 * 取消订单，用于等待报价的订单
	 */
	private void refundData(){
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("entrustNo",entrustNoStr);
		client.post("https://app.transport.example/refund/createrefund", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// The server reports success as the string "true" under "ok"; any
							// other value leaves the screen unchanged, and a missing key ends in
							// the JSONException catch.
							boolean istrue = "true".equals(jsonObject
									.getString("ok")) ? true : false;
							if (istrue) {
								ToastUtils.showToast(mContext, "取消成功!");
								// On success the refund list opens, and both this screen and the
								// commission main screen are closed so back does not return to the
								// cancelled order.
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
	
	@Override
	public void onBackAction() {
		// When App.isStart is false the splash screen is started before leaving, so closing this
		// screen does not leave the app without a screen to return to.
		if(!App.isStart){
			Intent intent = new Intent(this,SplashActivity.class);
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
	/**
	 * First step of each load: it must finish before the quote list is chosen, because message 3
	 * reads entrustStatus and depositStr set here.
	 */
	private void getCommission(String entrustNoStr){
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("entrustNo",entrustNoStr);
		client.post("https://app.transport.example/entrust/entrustinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							boolean istrue = "true".equals(jsonObject
									.getString("ok")) ? true : false;
							if (istrue) {
								detailData = EntrustList.resloveEntrustDetailJ(jsonObject.getString("res"));
								// Status and deposit are read with toString, so a null from the
								// parsed detail throws here, outside the JSONException catch.
								entrustStatus = detailData.getStatus().toString().trim();
								depositStr = detailData.getDeposit().toString().trim();
								mHandler.sendEmptyMessage(3);
								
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
	 * Called only from message 3, for statuses other than "0" and "3", after entrustStatus is
	 * already set.
	 */
	private void getDataQuote(final String entrustNoStr){
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("entrustNo", entrustNoStr);
		client.post("https://app.transport.example/entrust/queryqbyeno", p,	new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							boolean istrue = "true".equals(jsonObject.getString("ok")) ? true : false;
							if (istrue) {
								List<Quote> quote = Quote.resloveQuoteListJ(jsonObject.getString("res"));
								// The list is replaced rather than appended to, so load-more
								// re-fetches the same full set.
								quoteList.clear();
								quoteList.addAll(quote);
								
								// An empty result still binds an adapter so the list and its
								// refresh state are reset.
								if(quoteList.size() == 0){
									quoteListAdapter = new QuoteListAdapter(mContext, quoteList,entrustStatus,entrustNoStr,depositStr);
									commission_quto_listview.setAdapter(quoteListAdapter);
									quoteListAdapter.notifyDataSetChanged();
									commission_quto_listview.refreshComplete();
								}else {
									if(entrustStatus.equals("2")){
										for(int j = 0;j < quoteList.size();j++){
											if (quoteList.get(j).getQuoteStatus().equals("2")) {
												// quoteDone is cleared at each match, so it ends
												// with only the last quote whose status is "2"; e.g.
												// statuses [1,2,1,2] leave just the fourth quote.
												quoteDone.clear();
												quoteDone.add(quoteList.get(j));
											}
										}	
										quoteListAdapter = new QuoteListAdapter(mContext, quoteDone,entrustStatus,entrustNoStr,depositStr);
										commission_quto_listview.setAdapter(quoteListAdapter);
										quoteListAdapter.notifyDataSetChanged();
										commission_quto_listview.refreshComplete();
									}else{
										quoteListAdapter = new QuoteListAdapter(mContext, quoteList,entrustStatus,entrustNoStr,depositStr);
										commission_quto_listview.setAdapter(quoteListAdapter);
										quoteListAdapter.notifyDataSetChanged();
										commission_quto_listview.refreshComplete();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back press is handled here; repeats from a held key go to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(!App.isStart){
				Intent intent = new Intent(this,SplashActivity.class);
				startActivity(intent);
			}
			finish();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	/**
	 * Created with the activity, so its messages run on the main thread where views may be
	 * touched. Codes: 0 ends the refresh, 2 starts the refund, 3 applies a freshly loaded detail.
	 */
	Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			
			case 0:
				commission_quto_listview.refreshComplete();
				break;
				
			case 2:
				refundData();
				break;
				
			case 3:
				// Example: quote count "0" with status "1" shows the cancel bar; count "3" with
				// status "2" falls to the chain below and hides it. A count that is not a number
				// makes parseInt throw NumberFormatException.
				if(Integer.parseInt(detailData.getQuoteCount().toString()) == 0 && detailData.getStatus().equals("1")){
					wait_offer_refund_layout.setVisibility(View.VISIBLE);
				}else {
					if(detailData.getStatus().equals("0")){
						wait_offer_refund_layout.setVisibility(View.GONE);
					}else if(detailData.getStatus().equals("1")){
						wait_offer_refund_layout.setVisibility(View.VISIBLE);
					}else if(detailData.getStatus().equals("2")){
						wait_offer_refund_layout.setVisibility(View.GONE);
					}else if(detailData.getStatus().equals("3")){
						wait_offer_refund_layout.setVisibility(View.GONE);
					}else if(detailData.getStatus().equals("10")){
						wait_offer_refund_layout.setVisibility(View.GONE);
					}
				}
				
				// For status "3" or "0" no quotes are fetched; the adapter is rebuilt from
				// whatever quoteList already holds, which is empty on the first load.
				if(entrustStatus.equals("3")){
					quoteListAdapter = new QuoteListAdapter(mContext, quoteList,entrustStatus,entrustNoStr,depositStr);
					commission_quto_listview.setAdapter(quoteListAdapter);
					quoteListAdapter.notifyDataSetChanged();
					commission_quto_listview.refreshComplete();
				}else if(entrustStatus.equals("0")){
					quoteListAdapter = new QuoteListAdapter(mContext, quoteList,entrustStatus,entrustNoStr,depositStr);
					commission_quto_listview.setAdapter(quoteListAdapter);
					quoteListAdapter.notifyDataSetChanged();
					commission_quto_listview.refreshComplete();
				}else{
					// All other statuses, including "1" and "2", fetch quotes, and that callback
					// finishes the refresh.
					getDataQuote(entrustNoStr);
				}
			break;
			}
		}
	};
}
