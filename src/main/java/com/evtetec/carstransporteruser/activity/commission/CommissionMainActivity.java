/*
 * Shows the logged-in user's commission list in a pull-to-refresh list, loaded from a server POST
 * ten rows per page. getData reloads page 1 and replaces the list, while getMoreData appends the
 * next page. Both report back through mHandler, which stops the list's spinners and either binds a
 * new adapter or refreshes the existing one. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy reloads the list when a matching broadcast arrives. The button leaves
 * for the tab screen's depart tab.
 */
package com.evtetec.carstransporteruser.activity.commission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.StyleTabMainActivity;
import com.evtetec.carstransporteruser.activity.commission.adapter.CommissionListAdapter;
import com.evtetec.carstransporteruser.activity.commission.entity.EntrustList;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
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

public class CommissionMainActivity extends AbsActivity implements
		View.OnClickListener {
	/**
	 * Set to the current screen in onCreate, giving other classes a static handle on it.
	 */
	public static CommissionMainActivity instance = null;
	private Button to_public_car;
	private Context mContext;
	private PullListView commission_listview;
	private LinearLayout empty_layout;
	/**
	 * Backing list shared by both loaders and the adapter: getData clears and refills it, and
	 * getMoreData appends to it. The adapter is built over this same list instance, so
	 * notifyDataSetChanged alone is enough to show appended rows.
	 */
	List<EntrustList> entrustLists = new ArrayList<EntrustList>();
	private CommissionListAdapter commissionListAdapter;
	private UpDateReceiver updateReceiver;
	/**
	 * Page of the most recent request. getData resets it to 1 and getMoreData pre-increments it,
	 * so the first pull-up after a refresh asks for page 2; a failed pull-up steps it back.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_list);
		mContext = this;
		commission_listview = (PullListView) findViewById(R.id.commission_listview);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		to_public_car = (Button) findViewById(R.id.to_public_car);
		// Puts the list into its refreshing state before the first getData, so the spinner shows
		// during the initial load.
		commission_listview.performRefresh();
		instance = this;
		// Registers the reload receiver; onDestroy unregisters it, so the two calls must stay
		// paired.
		updata();
		getData();
		commission_listview
				.setOnRefreshListener(new PullListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getData();
					}
				});

		commission_listview
				.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
					@Override
					public void onGetMore() {
						getMoreData();
					}
				});

		to_public_car.setOnClickListener(this);

	}

	@Override
	public void onBackAction() {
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
		titleBar.setTitleName(getResources()
				.getString(R.string.commission_title));
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}

	/**
	 * Message codes: 0 only ends both refresh and get-more spinners (errors, empty results, no
	 * more pages), 1 binds a fresh page-1 list, and 2 shows rows appended by getMoreData.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				commission_listview.refreshComplete();
				commission_listview.getMoreComplete();
				break;
			case 1:
				// A new adapter is built on every full refresh, but it wraps the same entrustLists
				// instance.
				commissionListAdapter = new CommissionListAdapter(mContext,
						entrustLists);
				commission_listview.setAdapter(commissionListAdapter);
				commissionListAdapter.notifyDataSetChanged();
				commission_listview.refreshComplete();
				break;
			case 2:
				// Relies on the adapter created by an earlier case 1; getMoreData only sends 2
				// after appending rows.
				commissionListAdapter.notifyDataSetChanged();
				commission_listview.getMoreComplete();
				break;
			}
		};
	};

	private void getData() {
		// Reset before the request so the page parameter is 1 and the next pull-up sends page 2.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		p.put("page", page + "");
		p.put("rows", "10");

		client.post("https://app.cartransport.example/entrust/queryentrustlist", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = new JSONObject(content);
							if ("true".equals(jsonObject.getString("ok"))) {
								List<EntrustList> entrustListList = EntrustList
										.resloveEntrustListJ(jsonObject
												.getString("res"));

								// Clear plus addAll, rather than reassignment, keeps the list
								// instance the adapter already holds.
								entrustLists.clear();
								entrustLists.addAll(entrustListList);

								// An empty first page swaps the list for the empty layout and
								// shows a toast. Message 0 then only stops the spinners, so no
								// adapter is bound.
								if (entrustLists.size() == 0) {

									empty_layout.setVisibility(View.VISIBLE);
									commission_listview.setVisibility(View.GONE);
									ToastUtils.showToast(mContext, "当前暂无数据");
									mHandler.sendEmptyMessage(0);
								} else {
									commission_listview
											.setVisibility(View.VISIBLE);
									empty_layout.setVisibility(View.GONE);
									mHandler.sendEmptyMessage(1);
								}

							} else {
								// A response whose "ok" is not "true", or a parse failure, leaves
								// the current rows and visibility untouched.
								mHandler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(0);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
					}
				});
	}


	private void getMoreData() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams p = new RequestParams();
		p.put("uid", ShareprefenceUtil.getLoginUID(mContext));
		// Pre-increment: after a refresh page is 1, so this request asks for page 2.
		p.put("page", ++page + "");
		p.put("rows", "10");
		client.post("https://app.cartransport.example/entrust/queryentrustlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = new JSONObject(content);

							if ("true".equals(jsonObject.getString("ok"))) {

								List<EntrustList> moreList = EntrustList
										.resloveEntrustListJ(jsonObject
												.getString("res"));

								// Appended before the size check; an empty page adds nothing.
								entrustLists.addAll(moreList);

								if (moreList.size() == 0) {
									// An empty page marks the list as exhausted. page keeps its
									// incremented value here, unlike the failure paths below.
									commission_listview.setNoMore();

									mHandler.sendEmptyMessage(0);

								} else {
									mHandler.sendEmptyMessage(2);
								}

							} else {
								// Stepped back so the next pull-up asks for the same page again.
								page--;
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							page--;
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						ToastUtils.showToast(mContext, content);
						mHandler.sendEmptyMessage(0);

					}
				});
	}

    /**
     * The filter holds only the "refund" action, so that is the only broadcast this registration
     * delivers.
     */
    private void updata(){
        updateReceiver = new UpDateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refund");
        registerReceiver(updateReceiver, filter);
    }
	class UpDateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refund")) {
				// Any matching broadcast reloads from page 1 and replaces the whole list.
				getData();
			}else if(intent.getAction().equals("comfirm")){
                getData();
            }
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_public_car:
			Intent intent = new Intent(mContext, StyleTabMainActivity.class);
			intent.putExtra("tag", "tab_depart");
			startActivity(intent);
			// Finishes the existing tab activity through its static field, then this one, so the
			// newly started tab screen replaces both. This expects that static field to be
			// non-null.
			StyleTabMainActivity.instances.finish();
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
	}
}
