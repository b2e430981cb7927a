/*
 * Shows the paged list of price quotes for one order, whose number arrives as the "orderNo" intent
 * extra. A refresh posts page 1 and replaces the shared quote list, and a get-more posts the next
 * page and appends to it. Both network callbacks report back through mHandler by message code: 0
 * after a full reload, 1 to just stop the spinners, and 2 after an append. A refresh-list
 * broadcast closes the screen with result 1005. Back navigation first opens MainSliderActivity
 * when App.isStart is false.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.OfferAdapter;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.Quote;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价详情页面
 */
public class OfferActivity extends AbsFragmentActivity {

	/**
	 * The same list instance backs every adapter, because refresh clears and refills it in place
	 * and get-more appends to it.
	 */
	private ArrayList<Quote> quoteArrayList = new ArrayList<Quote>();
	private OfferAdapter adapter;
	private TextView titleText;
	private PullListView mListView;
	/**
	 * The last page requested. A refresh sets it to 1 and get-more pre-increments it, so the first
	 * get-more after a refresh asks for page 2.
	 */
	private int page;
	private boolean isLoadingMore = false;
	private LinearLayout noDataLayout;
	/**
	 * Stays empty unless the intent carries a non-empty order number, and both list listeners send
	 * this value with every request.
	 */
	private String orderNo = "";
	
	/**
	 * Set to this activity at the end of onCreate, so other code can reach the open screen.
	 */
	public static OfferActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer);
		initView();
		
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyOrderFragment.REFRESH_LIST);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
		instance = this;
	}
	
	private void initView() {
		mListView = (PullListView)findViewById(R.id.xListView);
		noDataLayout = (LinearLayout)findViewById(R.id.llEmpty);
		mListView.performRefresh();
		
		// The first fetch runs only when a non-empty order number was passed. Otherwise a
		// pull-to-refresh sends orderNo as "".
		if(getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("orderNo"))) {
			orderNo = getIntent().getStringExtra("orderNo");
			getQueryList(orderNo);
		}
		
		mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新列表
				getQueryList(orderNo);
			}
		});
		mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				//加载更多
				getMoreQList(orderNo);
			}
		});
	}
	
	protected void getQueryList(String orderNo) {
		isLoadingMore = false;
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		// A refresh always asks for page 1 with 5 rows, and get-more uses the same page size.
		params.put("page", "1");
		params.put("rows", "5");
		client.post("http://app.service.example/v2_0/order/queryquotebyno", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The "ok" field is compared as the string "true". Any other value shows the
					// server "message" as a toast and only stops the spinners.
					if("true".equals(json.getString("ok"))){
						Type listType = new TypeToken<ArrayList<Quote>>(){}.getType();
						ArrayList<Quote> dataList = new Gson().fromJson(json.getString("res"), listType);
						// Clearing and refilling, rather than replacing the list, keeps the
						// reference the adapter holds valid.
						quoteArrayList.clear();
						quoteArrayList.addAll(dataList);
						// The UI is not touched here. The message hands the work to mHandler,
						// whose handleMessage does the view updates.
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	protected void getMoreQList(String orderNo) {
		isLoadingMore = true;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		// The page is pre-incremented: with page at 1, this request sends "2" and leaves page at
		// 2.
		params.put("page", ""+(++page));
		params.put("rows", "5");
		client.post("http://app.service.example/v2_0/order/queryquotebyno", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						// An empty "res" array marks the end of the data. The list is told there
						// is no more, and message 1 just ends the load-more spinner.
						if(json.getJSONArray("res").length()==0) {
							mListView.setNoMore();
							mHandler.sendEmptyMessage(1);
						} else {
							Type listType = new TypeToken<ArrayList<Quote>>(){}.getType();
							ArrayList<Quote> CareItemList = new Gson().fromJson(json.getString("res"), listType);
							// New rows are appended after the rows already shown, so message 2
							// only needs to notify the existing adapter.
							quoteArrayList.addAll(CareItemList);
							mHandler.sendEmptyMessage(2);
						}
					} else {
						Toast.makeText(OfferActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(OfferActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * Dispatches on msg.what. Code 0 rebuilds the list after a refresh, 1 ends both refresh and
	 * load-more states, and 2 shows appended rows.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// With rows present, the list is shown and the empty layout hidden. With none, the
				// reverse happens.
				if(quoteArrayList!=null && quoteArrayList.size()>0){
					noDataLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Each full reload builds a fresh adapter over the shared list and passes it
					// the current order number.
					adapter = new OfferAdapter(OfferActivity.this, quoteArrayList);
					mListView.setAdapter(adapter);
					adapter.setOrderNo(orderNo);
					adapter.notifyDataSetChanged();
				}else{
					mListView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				
				// The refresh indicator is ended in both the data and no-data branches.
				mListView.refreshComplete();
				break;
			case 1:
				//加载完成，恢复
				mListView.refreshComplete();
				mListView.getMoreComplete();
				break;
			case 2:
				//加载更多成功
				adapter.notifyDataSetChanged();
				mListView.getMoreComplete();
				break;
			}
		};
	};

	/**
	 * When App.isStart is false, MainSliderActivity is opened before this screen closes, so
	 * leaving does not end on an empty task.
	 */
	public void onBackAction() {
		super.onBackAction();
		if(!App.isStart){
			doActivity(MainSliderActivity.class);
		}
		finish();
	};
	
	public void onGoAction() {
		super.onGoAction();
	};
	
	/**
	 * Sets the title text, the black title colour, the dark back icon and the white bar
	 * background.
	 */
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("报价信息");
		titleBar.setMode(7);
		titleText = (TextView)titleBar.findViewById(R.id.title_name);
		titleText.setTextColor(getResources().getColor(R.color.black));//设置黑色字
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));
	};
	
	// 刷新页面广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On the refresh-list action, the received intent is returned to the caller with
			// result code 1005 and the screen closes.
			if (intent.getAction().equals(MyOrderFragment.REFRESH_LIST)) {
				OfferActivity.this.setResult(1005, intent);
				finish();
			}
			
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) unregisterReceiver(receiver);
	}
	
	/**
	 * A hardware back key-down does the same as onBackAction, but without calling
	 * super.onBackAction. It returns true so the default back handling is skipped.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_DOWN
				) {
		    if(!App.isStart){
				doActivity(MainSliderActivity.class);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
