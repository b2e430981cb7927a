/*
 * Shows the signed-in user's transactions as a paged, pull-to-refresh list fetched from a remote
 * endpoint whose path holds the uid, a list-type segment of 2, the page number and a page size of
 * 20. A pull-down calls getTransList, which restarts at page 1 and replaces transList; scrolling
 * to the end calls getMore, which fetches the following page and appends it. Each network callback
 * decodes the JSON reply with Gson and then posts a code to mHandler, which refreshes the adapter
 * and stops the list's refresh or load-more indicator.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wallet.adapter.TransactionAdapter;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.TransEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends AbsFragmentActivity {

	private PullListView xListView;
	private LinearLayout llEmpty;
	/**
	 * 1-based page of the most recent request; set to 1 by getTransList and incremented by
	 * getMore.
	 */
	private int page;
	private int pageSize = 20;
	private TransactionAdapter adapter;
	/**
	 * Single backing list handed to the adapter and filled by both loaders, so edits here appear
	 * once notifyDataSetChanged is called.
	 */
	private ArrayList<TransEntity> transList = new ArrayList<TransEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction);
		initView();
	}
	
	private void initView(){

		xListView = (PullListView)findViewById(R.id.xListView);
		llEmpty = (LinearLayout)findViewById(R.id.llEmpty);
		
		xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getTransList();
			}
		});
		
		xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

            @Override
            public void onGetMore() {
                getMore();
            }
        });
		
		// Initial load through the same method a pull-down refresh uses.
		getTransList();
		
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

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("交易记录");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	
	/**
	 * Codes posted by the callbacks: 0 only stops the loading indicators, 1 means the list was
	 * reloaded from page 1, and 2 means a page was appended.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    xListView.refreshComplete();
                    xListView.getMoreComplete();
                    break;
                case 1:
                    if (transList != null && transList.size() > 0) {
                    	// Each non-empty reload installs a new adapter; an empty reload just
                    	// notifies whatever adapter already exists, if one does.
                    	adapter = new TransactionAdapter(TransactionActivity.this, transList);
    					xListView.setAdapter(adapter);
    					adapter.notifyDataSetChanged();
                    } else if (adapter != null) {
                    	adapter.notifyDataSetChanged();
                    }
                    xListView.refreshComplete();
                    break;
                case 2:
                	// An append can arrive before any reload built an adapter, so one is created
                	// here on demand.
                	if (adapter == null) {
                		adapter = new TransactionAdapter(TransactionActivity.this, transList);
                		xListView.setAdapter(adapter);
                	}
                	adapter.notifyDataSetChanged();
                    xListView.getMoreComplete();
                default:
                    break;
            }
        };
    };
   
    protected void getTransList() {
    	
    	page = 1;
		final AsyncHttpClient aClient = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams cParmas = new RequestParams();

		// Segments are uid, list type 2, page and page size; a refresh with size 20 requests rows
		// 1 to 20.
		aClient.get("http://pay.example/api/pay/"+App.getApp().getAppUser().getUid()+"/2/"+page+"/"+pageSize+"/balance/list", cParmas,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Only the code "0000" counts as success; other codes swap the list
							// for the empty view.
							if ("0000".equals(json.getString("code"))) {
								Type type = new TypeToken<ArrayList<TransEntity>>() {
				                }.getType();
								ArrayList<TransEntity> dataList = (ArrayList<TransEntity>)new Gson().fromJson(json.getString("info_list"), type);
								// Cleared first so a repeated refresh does not append the same
								// rows twice.
								transList.clear();
								transList.addAll(dataList);
								mHandler.sendEmptyMessage(1);
							}else{ 
								llEmpty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(),
								String.valueOf(error), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}

				});
	
	
	}
    
	protected void getMore() {
		
		// Incremented before building the URL, so after a first load of page 1 this requests page
		// 2.
		page++;
		final AsyncHttpClient aClient = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams cParmas = new RequestParams();
		aClient.get("http://pay.example/api/pay/"+App.getApp().getAppUser().getUid()+"/2/"+page+"/"+pageSize+"/balance/list", cParmas,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("0000".equals(json.getString("code"))) {
								Type type = new TypeToken<ArrayList<TransEntity>>() {
				                }.getType();
								ArrayList<TransEntity> mItemList = (ArrayList<TransEntity>)new Gson().fromJson(json.getString("info_list"), type);
								transList.addAll(mItemList);
								mHandler.sendEmptyMessage(2);
							}else{
								// A non-success reply here is taken as the end of the data, not as
								// an empty result.
								xListView.setNoMore();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Undoes the increment so a retry fetches the page that failed.
						page--;
						Toast.makeText(getApplicationContext(),
								String.valueOf(error), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}

				});
	}
	
	
}
