/*
 * Shows the user's reward voucher history as a paged list, with pull-to-refresh and load-more,
 * plus the formatted total amount. getRewardList always fetches the first page and
 * getMoreRewardList fetches the page after the last one loaded. Both HTTP callbacks parse the
 * response into the shared rewardData field and post a code to mHandler, which then updates the
 * views. Code 0 replaces the list and total, code 1 appends rows, and code 2 marks the end of the
 * data. The page field links the two fetch methods, and it only moves forward after a successful
 * "more" response.
 */
package com.evtetec.carstransporteruser.activity.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.Reward;
import com.evtetec.carstransporteruser.entity.RewardList;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardRecordActivity extends AbsActivity{

	private TextView totalRewward;
	private PullListView rewardList;
	private RewardAdapter adapter;
	/**
	 * Backing list for the adapter; the same instance is cleared, refilled and appended in place,
	 * so an adapter built on it sees every change after notifyDataSetChanged.
	 */
	private ArrayList<Reward> rewards = new ArrayList<Reward>();
	/**
	 * Latest parsed page, written by an HTTP callback and read later by mHandler when its message
	 * is handled, so each message reflects whatever page was stored last.
	 */
	private RewardList rewardData;
	/**
	 * Number of the last page requested successfully; the first-page fetch resets it to 1.
	 */
	private int page;
	private TextView yuan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_record);
		initView();
	}

	private void initView() {
		totalRewward = (TextView) findViewById(R.id.total_reward);
		rewardList = (PullListView) findViewById(R.id.reward_list);
		yuan = (TextView) findViewById(R.id.yuan);
		rewardList.setCanRefresh(true);
		rewardList.performRefresh();
		rewardList.setOnRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getRewardList();
			}
		});
		
		rewardList.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				getMoreRewardList();
			}
		});

		// The first load is started here directly, in addition to any fetch triggered through the
		// refresh listener.
		getRewardList();
	}
	
	private void getRewardList(){
		AsyncHttpClient httpClinet = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams  params = new RequestParams();
		page = 1;
		params.put("uid", ShareprefenceUtil.getLoginUID(getApplicationContext()));
		params.put("page", "" + page);
		// Eight records per page for both the first-page and load-more requests.
		params.put("rows", "8");
		httpClinet.post("http://app.transport-service.example/v2_1/voucher/voucherreclist", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The refresh state is ended before parsing, so the spinner stops even when the
				// body is not valid JSON or "ok" is not true.
				rewardList.refreshComplete();
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<RewardList>() {}.getType();
						rewardData = new Gson().fromJson(json.getString("res"), type);
						mHandler.sendEmptyMessage(0);
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				rewardList.refreshComplete();
			}
		});
	}
	
	private void getMoreRewardList(){
		AsyncHttpClient httpClinet = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams  params = new RequestParams();
		// The next page is held locally and copied into page only after the server accepts the
		// request, so a failed or rejected load-more asks for the same page next time.
		final int nextPage = page + 1;
		params.put("uid", app.getAppUser().getUid());
		params.put("page", "" + nextPage);
		params.put("rows", "8");
		httpClinet.post("http://app.transport-service.example/v2_1/voucher/voucherreclist", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<RewardList>() {}.getType();
						rewardData = new Gson().fromJson(json.getString("res"), type);
						page = nextPage;
						// A null "res" means there are no more pages; code 2 tells the list to
						// stop offering load-more.
						if (rewardData != null) {
							mHandler.sendEmptyMessage(1);
						}else{
							mHandler.sendEmptyMessage(2);
						}
					}else{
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
	
	// 0: first page loaded, 1: next page loaded, 2: no more data
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created on the main thread during construction, so these view updates
			// run on the UI thread even though the messages are sent from HTTP callbacks.
			switch (msg.what) {
			case 0:
				if (rewardData != null) {
					String totalReward = rewardData.getTotalAmount();
					if (!TextUtils.isEmpty(totalReward)) {
						try {
							double reward = Double.parseDouble(totalReward);
							// "#0.00" always gives two decimals and at least one integer digit,
							// for example "12.5" becomes "12.50" and ".5" becomes "0.50".
							DecimalFormat df = new DecimalFormat("#0.00");
							RewardRecordActivity.this.totalRewward.setText(df.format(reward));
							RewardRecordActivity.this.yuan.setVisibility(View.VISIBLE);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else{
						RewardRecordActivity.this.totalRewward.setText("0.00");
						RewardRecordActivity.this.yuan.setVisibility(View.VISIBLE);
					}
					// When the first page has no records, the earlier rows and adapter stay as
					// they were.
					if (rewardData.getVoucherRecords() != null && rewardData.getVoucherRecords().size()>0) {
						rewards.clear();
						rewards.addAll(rewardData.getVoucherRecords());
						// Each first-page load attaches a fresh adapter over the same rewards
						// list.
						adapter = new RewardAdapter(RewardRecordActivity.this, rewards);
						rewardList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 1:
				// Code 1 is only sent when rewardData is non-null, so only the record list needs a
				// null check here.
				if (rewardData.getVoucherRecords() != null) {
					rewards.addAll(rewardData.getVoucherRecords());
					// The adapter can still be null if no first page with records has loaded yet,
					// so it is created on the first append.
					if (adapter == null) {
						adapter = new RewardAdapter(RewardRecordActivity.this, rewards);
						rewardList.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}else{
					// A page object without a record list is also treated as the end of the data.
					rewardList.setNoMore();
				}
				break;
				
			case 2:
				rewardList.setNoMore();
				break;
			}
		};
	};
	
	@Override
	public void initTitleBar(TitleBar cusTabBar) {
		super.initTitleBar(cusTabBar);
		cusTabBar.setMode(7);
		cusTabBar.setTitleName("我的红包记录");
		cusTabBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		cusTabBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}
	
	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}
}
