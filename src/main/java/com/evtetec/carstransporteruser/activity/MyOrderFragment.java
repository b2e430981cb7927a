/*
 * Shows the signed-in user's orders or inquiries in one pull-to-refresh list, and the `title`
 * field decides which of the two modes is active. A refresh or the first load calls
 * `getTicketList` or `getQueryList`, which ask for page 1 with 5 rows. A get-more calls
 * `getMoreTicketList` or `getMoreQueryList`, which ask for the next page. The parsed results go
 * into the shared `ticketArrayList`, and `mHandler` then binds an adapter or updates the footer.
 * The filter screens and the dialog opened from `tvChoose`, as well as two broadcast receivers,
 * all feed back into the same load methods with a new filter or mode.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.InquiryAdapter;
import com.evtetec.carstransporteruser.activity.adapter.OrderAdapter;
import com.evtetec.carstransporteruser.activity.dialog.PopDialog;
import com.evtetec.carstransporteruser.activity.order.EntrustDetailActivity;
import com.evtetec.carstransporteruser.activity.order.FilterPriceActivity;
import com.evtetec.carstransporteruser.activity.order.FilterTicketTypeActivity;
import com.evtetec.carstransporteruser.activity.order.OrderDetailActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.entity.Ticket;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.utils.Util;
import com.evtetec.carstransporteruser.views.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends AbsFragmentActivity implements View.OnClickListener {
	public static final String TAG = MyOrderFragment.class.getSimpleName();
	/**
	 * Action listened for by `refreshReceiver`, which is registered with the context rather than
	 * the local broadcast manager.
	 */
	public static String REFRESH_LIST = "refersh_list";
	public static int TICKET = 1000;
	public static int ENTRUST = 1001;
	/**
	 * Action for the local broadcast that switches the list between order mode and inquiry mode.
	 */
	public static String ACTION = "12";

	/**
	 * Mode flag, always either "订单" (orders) or "询价" (inquiries); every branch in this class
	 * checks only whether it equals "订单".
	 */
	private String title = "订单";
	private ImageView imgClose;
	private TextView tvChoose;
	private OrderAdapter adapter;
	private InquiryAdapter mAdapter;
	private LinearLayout filterBtn;
	private PullListView xListView;
	private LinearLayout noDataLayout;
	private RelativeLayout rlTitle;
	/**
	 * Last page requested: it is reset to 1 by a full load and incremented before each get-more
	 * request.
	 */
	private int page;
	private boolean isLoadingMore = false;
	/**
	 * One list shared by both modes and both adapters, so a reload in either mode replaces its
	 * contents.
	 */
	private ArrayList<Ticket> ticketArrayList = new ArrayList<Ticket>();

	// 刷新订单内容
	private LocalBroadcastManager lbm;
	private BroadcastReceiver receiver;

	/**
	 * Status filters sent to the server; an empty string is sent as-is for the unfiltered lists.
	 */
	private String ticketFilterStr = "";
	private String entrustFilterStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_LIST);
		// Paired with `unregisterReceiver` in `onDestroy`.
		registerReceiver(refreshReceiver, filter);
	}

	private void initView() {
		// Must be assigned before `registerReceiver()`, which registers through `lbm`.
		lbm = LocalBroadcastManager.getInstance(this);
		registerReceiver();

		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgClose.setOnClickListener(this);
		tvChoose = (TextView) findViewById(R.id.tvChoose);
		tvChoose.setOnClickListener(this);
		filterBtn = (LinearLayout) findViewById(R.id.filter_btn);
		filterBtn.setOnClickListener(this);

		xListView = (PullListView) findViewById(R.id.xListView);
		xListView.setCanRefresh(true);
		xListView.performRefresh();
		noDataLayout = (LinearLayout) findViewById(R.id.llEmpty);

		xListView.setOnItemClickListener(onItemClickListener);

		xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads page 1 of whichever mode is active, using that mode's current
				// filter.
				if (title.equals("订单"))
					getTicketList(ticketFilterStr);
				else
					getQueryList(entrustFilterStr);
			}
        });
		xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				if (title.equals("订单"))
					getMoreTicketList(ticketFilterStr);
				else
					getMoreQueryList(entrustFilterStr);
			}
		});

		// Launch extra "bill" opens orders with the "processing" filter; any other non-empty value
		// opens inquiries with filter "1"; no extra loads orders unfiltered.
		if (getIntent() != null && !Util.isEmpty(getIntent().getStringExtra("action"))) {
			if (getIntent().getStringExtra("action").equals("bill")) {
				ticketFilterStr = "processing";
				getTicketList(ticketFilterStr);
				tvChoose.setText("订单");
				title = "订单";
			} else {
				entrustFilterStr = "1";
				getQueryList(entrustFilterStr);
				tvChoose.setText("询价");
				title = "询价";
			}
		} else {
			getTicketList(ticketFilterStr);
		}

		// Used only later, to offset the mode dialog below this bar.
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
    }

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onGoAction() {
		super.onGoAction();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgClose:
				finish();
				break;
			case R.id.filter_btn:
				Intent intent = new Intent();

				// An empty or non-order title opens the inquiry price filter; otherwise the
				// ticket-type filter opens, and each receives its current filter so it can be
				// shown.
				if (Util.isEmpty(title) || !title.equals("订单")) {
					intent.putExtra("filter", entrustFilterStr);
					intent.setClass(getActivityZ(), FilterPriceActivity.class);
					startActivityForResult(intent, ENTRUST);
				} else {
					intent.putExtra("filter", ticketFilterStr);
					intent.setClass(getActivityZ(), FilterTicketTypeActivity.class);
					startActivityForResult(intent, TICKET);
				}

				break;
			case R.id.tvChoose:
				// The dialog is given the opposite mode; choosing it is expected to return through
				// the local `ACTION` broadcast.
				String titleStr;
				if (title.equals("询价"))
					titleStr = "订单";
				else
					titleStr = "询价";
				PopDialog dialog = new PopDialog(this, titleStr);
				Window choose = dialog.getWindow();
				dialog.setCancelable(true);
				WindowManager.LayoutParams p = choose.getAttributes();
				p.gravity = android.view.Gravity.TOP;
				// With gravity `TOP`, setting y to the title bar's height places the dialog just
				// under that bar.
				p.y = rlTitle.getHeight();
				choose.setAttributes(p);
				dialog.show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "requestCode=" + requestCode + "resultCode" + resultCode);

		if (data != null) {
			// Branches on `resultCode`, not `requestCode`, using the same values as `TICKET`
			// (1000) and `ENTRUST` (1001); a null `filter` extra leaves the list unchanged.
			if (resultCode == 1000 && data.getStringExtra("filter") != null) {
				ticketFilterStr = data.getStringExtra("filter");
				getTicketList(ticketFilterStr);
			} else if (resultCode == 1001 && data.getStringExtra("filter") != null) {
				entrustFilterStr = data.getStringExtra("filter");
				getQueryList(entrustFilterStr);
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filterSure = new IntentFilter();
		filterSure.addAction(ACTION);
		// Extra "type" "0" switches to orders and "1" switches to inquiries; senders must include
		// it, because it is dereferenced without a null check.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION)) {
					Log.d(TAG, "onReceive==intent.getStringExtra="+intent.getStringExtra("type"));

					if (intent.getStringExtra("type").equals("0")) {
						getTicketList(ticketFilterStr);
						tvChoose.setText("订单");

						// Binds a fresh adapter to the current list right away so the switch is
						// visible before the request returns; message 0 or 1 binds another one on
						// success.
						adapter = new OrderAdapter(MyOrderFragment.this, ticketArrayList);
						xListView.setAdapter(adapter);
						title = "订单";
					} else if (intent.getStringExtra("type").equals("1")) {
						getQueryList(entrustFilterStr);

						tvChoose.setText("询价");
						mAdapter = new InquiryAdapter(MyOrderFragment.this, ticketArrayList);
						xListView.setAdapter(mAdapter);
						title = "询价";
					}
				}
			}
		};
		lbm.registerReceiver(receiver, filterSure);
	}

	/**
	 * 订单列表
	 * 
	 * @param status
	 */
	protected void getTicketList(String status) {
		// Starts a new paging sequence: page 1, 5 rows, with the result replacing the whole list.
		isLoadingMore = false;
		page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("status", status);
        p.put("page", "1");
        p.put("rows", "5");
        client.post("http://app.carsapi.example/v2_0/order/querywaybilllist", p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// "ok" is compared as the string "true", so a missing key throws
					// `JSONException` and ends up in the catch.
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Ticket>>() {
						}.getType();
						ArrayList<Ticket> dataList = (ArrayList<Ticket>) new Gson().fromJson(
								json.getString("res"), type);

						// A null "res" still clears the list, so message 0 then shows the
						// empty-state layout.
						ticketArrayList.clear();
						if (dataList != null)
							ticketArrayList.addAll(dataList);
						// UI work is posted to `mHandler` rather than done here.
						mHandler.sendEmptyMessage(0);
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT).show();
						// Each failure path ends the pull-refresh indicator, which message 0 would
						// otherwise do.
						xListView.refreshComplete();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					xListView.refreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_SHORT).show();
				xListView.refreshComplete();
			}
		});
	}

	/**
	 * 询价列表
	 * 
	 * @param status
	 */
	protected void getQueryList(String status) {
		// Mirrors `getTicketList`, but for inquiries: the uid comes from `ShareprefenceUtil`, and
		// success posts message 1.
		isLoadingMore = false;
		page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", ShareprefenceUtil.getLoginUID(getApplicationContext()));
        p.put("status", status);
        p.put("page", "1");
        p.put("rows", "5");
        client.post("http://app.carsapi.example/v2_0/order/queryentrustlist", p, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Ticket>>() {
						}.getType();
						ArrayList<Ticket> dataList = (ArrayList<Ticket>) new Gson().fromJson(
								json.getString("res"), type);

						ticketArrayList.clear();
						if (dataList != null)
							ticketArrayList.addAll(dataList);
						mHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"), Toast.LENGTH_SHORT).show();
						xListView.refreshComplete();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					xListView.refreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_SHORT).show();
				xListView.refreshComplete();
			}
		});
	}

	/**
	 * Appends the next page of orders to the list. After a full load (page 1), the first call
	 * sends page 2 with 5 rows, and the next sends page 3.
	 */
	protected void getMoreTicketList(String status) {
		isLoadingMore = true;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("status", status);
		page ++;
        p.put("page", page + "");
        p.put("rows", "5");
		client.post("http://app.carsapi.example/v2_0/order/querywaybilllist", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Ticket>>() {}.getType();
						ArrayList<Ticket> CareItemList = (ArrayList<Ticket>) new Gson().fromJson(json.getString("res"), type);

						// An empty or null page posts message 4 so the footer shows there is no
						// more data; nothing is appended.
						if (CareItemList != null && CareItemList.size() > 0) {
							ticketArrayList.addAll(CareItemList);
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(4);
						}
					} else {
						Toast.makeText(MyOrderFragment.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyOrderFragment.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Inquiry counterpart of `getMoreTicketList`, posting 3 on new rows and 4 on an empty page; it
	 * reads the uid from `app` as the order calls do.
	 */
	protected void getMoreQueryList(String status) {
		isLoadingMore = true;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("status", status);
		page ++;
        p.put("page", page + "");
        p.put("rows", "5");
		client.post("http://app.carsapi.example/v2_0/order/queryentrustlist", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Ticket>>() {}.getType();
						ArrayList<Ticket> CareItemList = (ArrayList<Ticket>) new Gson().fromJson(json.getString("res"), type);

						if (CareItemList != null && CareItemList.size() > 0) {
							ticketArrayList.addAll(CareItemList);
							mHandler.sendEmptyMessage(3);
						} else {
							mHandler.sendEmptyMessage(4);
						}
					} else {
						Toast.makeText(MyOrderFragment.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(MyOrderFragment.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes both registrations: the local receiver goes through `lbm`, the other through the
		// context.
		if (receiver != null) {
			lbm.unregisterReceiver(receiver);
		}
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(REFRESH_LIST)) {
				// Clears the mode's filter and reloads page 1 unfiltered, switching the mode to
				// match the type sent.
				if (intent.getStringExtra("type").equals("waybill")) {

						ticketFilterStr = "";
					getTicketList(ticketFilterStr);
					tvChoose.setText("订单");
					title = "订单";
				} else if (intent.getStringExtra("type").equals("entrust")) {

						entrustFilterStr = "";
					getQueryList(entrustFilterStr);
					tvChoose.setText("询价");
					title = "询价";
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			if (title.equals("订单")) {
				// Row 0 is not backed by the list, so the clicked position is shifted down by one
				// to index `ticketArrayList`.
				intent.putExtra("orderNo", ticketArrayList.get(position - 1).getBillNo());
				intent.putExtra("type", "waybill");
				intent.setClass(getActivityZ(), OrderDetailActivity.class);
			} else {
				intent.putExtra("orderNo", ticketArrayList.get(position - 1).getEntrustNo());
				intent.putExtra("type", "entrust");
				intent.setClass(getActivityZ(), EntrustDetailActivity.class);
			}
			startActivity(intent);
		}
	};

	/**
	 * Runs the list updates posted by the four load methods. Message 0 binds orders and 1 binds
	 * inquiries, each showing the empty layout when the list is empty. Message 2 or 3 refreshes
	 * the current adapter after an append, and 4 marks that there are no more pages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (ticketArrayList != null && ticketArrayList.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);

						adapter = new OrderAdapter(MyOrderFragment.this, ticketArrayList);
						xListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					} else {
						xListView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
					xListView.refreshComplete();
					break;
				case 1:
					if (ticketArrayList != null && ticketArrayList.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						xListView.setVisibility(View.VISIBLE);

						mAdapter = new InquiryAdapter(MyOrderFragment.this, ticketArrayList);
						xListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

					} else {
						xListView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
					xListView.refreshComplete();
					break;
				case 2:
					// Assumes `adapter` was already created by an earlier message 0, or by a
					// switch to order mode.
					adapter.notifyDataSetChanged();
					xListView.getMoreComplete();
					xListView.setHasMore();
					break;
				case 3:
					mAdapter.notifyDataSetChanged();
					xListView.getMoreComplete();
					xListView.setHasMore();
					break;
				case 4:
					xListView.setNoMore();
					break;
			}
		}
	};

}
