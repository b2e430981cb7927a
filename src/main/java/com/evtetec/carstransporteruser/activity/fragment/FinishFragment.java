/*
 * Shows the user's completed waybills (status "complete") in a pull-to-refresh list, fetched ten
 * rows per page from the waybill list endpoint. When the layout is inflated, initView only finds
 * the views. Listeners and the first request are wired once firstLoadData marks the fragment
 * loaded and calls initView again. Refresh resets to page 1 and replaces wayBillList, while
 * load-more advances page and appends. Network callbacks report to mHandler with codes 1, 2 or 0,
 * and the handler updates the adapter, the empty view and the loading indicators.
 */
package com.evtetec.carstransporteruser.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.TicketDetailActivity;
import com.evtetec.carstransporteruser.activity.adapter.CourseAdapter;
import com.evtetec.carstransporteruser.application.BaseFragment;
import com.evtetec.carstransporteruser.entity.WayBillEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishFragment extends BaseFragment {

	private View view;
	private PullListView mListView;
	private LinearLayout llEmpty;
	/**
	 * Every CourseAdapter built here wraps this one list, so refresh and load-more change it in
	 * place and then notify.
	 */
	private ArrayList<WayBillEntity> wayBillList= new ArrayList<WayBillEntity>();;
	private CourseAdapter madapter;
	/**
	 * The page number last requested: getList sets it to 1, and getListMore advances it before
	 * sending.
	 */
	private int page;
	/**
	 * Stays false until firstLoadData runs, so the initView call from onCreateView builds the
	 * adapter without fetching or wiring listeners.
	 */
	private boolean isFristLoad=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_finish, container, false);
		initView(view);
		return view;
	}
	@Override
	protected void recycle() {
		
	}
	

	@Override
	protected void firstLoadData() {
		
		super.firstLoadData();
		// The block runs only once and only after the layout exists, so listeners are not attached
		// twice and the initial request is not sent twice.
		if(!isFristLoad&&null!=view){
			isFristLoad=true;
			initView(view);
		}
		
	}
	@Override
	protected void reLoadData() {
		super.reLoadData();
		if(null!=mListView){
			mListView.performRefresh();
		}
		
	}
	
	@Override
	protected void initView(View view) {
		mListView = (PullListView) view.findViewById(R.id.xListView);
		llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
		madapter = new CourseAdapter(getActivity(), wayBillList);
		if (isFristLoad) {

			mListView.setAdapter(madapter);
			mListView.setOnItemClickListener(onItemClickListener);
			
			// The refresh listener is attached below this call, so getList is invoked directly to
			// fetch the first page.
			mListView.performRefresh();
			getList();
			mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
						@Override
						public void onRefresh() {

							getList();
							llEmpty.setVisibility(View.GONE);
						}
					});
			mListView
					.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
						@Override
						public void onGetMore() {

							getListMore();
						}
					});
		}
	}
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

			// 跳到详情页面
			Intent intent = new Intent();
			// List positions run one ahead of wayBillList indexes, so tapping position 1 opens the
			// bill at index 0.
			intent.putExtra("billNo", wayBillList.get(pos - 1).getBillNo());
			intent.setClass(getActivity(),TicketDetailActivity.class);
			startActivity(intent);
		}

	};
	private void getList() {
		page = 1;
		
		
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("status", "complete");
		client.post(getString(R.string.base_url) + "/waybill/querywaybilllist", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							// A missing "ok" or "res" key throws JSONException, which also ends in
							// code 0, the same as a false "ok".
							if ("true".equals(json.getString("ok"))) {

								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<WayBillEntity>>() {
								}.getType();
								ArrayList<WayBillEntity> mItemList = gson.fromJson(
										json.getString("res"), type);
								// Clearing before adding makes a refresh replace the rows rather
								// than append to stale ones.
								wayBillList.clear();
								wayBillList.addAll(mItemList);

								mHandler.sendEmptyMessage(1);

							} else {

								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
						}
						mHandler.sendEmptyMessage(0);
					}

				});
	}

	private void getListMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		// Advanced before the request, and every failure path below decrements it so a retry asks
		// for the same page. Example: page 2 fails, page drops back to 1, and the next load-more
		// requests 2 again.
		page++;
		p.put("page", page + "");
		p.put("rows", "10");
		p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		p.put("status", "complete");
		client.post(getString(R.string.base_url) + "/waybill/querywaybilllist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// An empty page tells the list to stop offering load-more, and
								// code 0 clears the indicators.
								if (json.getJSONArray("res").length()==0) {
									mListView.setNoMore();
									mHandler.sendEmptyMessage(0);
								} else {
									Gson gson = new Gson();
									Type type = new TypeToken<ArrayList<WayBillEntity>>() {
									}.getType();
									ArrayList<WayBillEntity> mItemList = gson
											.fromJson(json.getString("res"), type);
									wayBillList.addAll(mItemList);
									mHandler.sendEmptyMessage(2);
								}
							} else {
								page--;
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							System.out.println("aaa");
							page--;
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						mHandler.sendEmptyMessage(0);
					}
				});
	}
	
	/**
	 * Network callbacks post a code here, and dispatchMessage updates the list views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 follows a successful refresh: it toggles the empty view, rebinds a new
				// adapter over the same list and ends the refresh indicator.
				if (wayBillList.size() == 0) {
					llEmpty.setVisibility(View.VISIBLE);
				} else
					llEmpty.setVisibility(View.GONE);
				madapter = new CourseAdapter(getActivity(), wayBillList);
				mListView.setAdapter(madapter);
				
				madapter.notifyDataSetChanged();
				mListView.refreshComplete();
				break;
			case 0:
				// Code 0 covers every failure and an empty load-more page, so both indicators end
				// without touching the data.
				mListView.refreshComplete();
				mListView.getMoreComplete();
				break;
			case 2:
				// Code 2 follows an appended page, and because the current adapter already wraps
				// wayBillList, a notify is enough.
				madapter.notifyDataSetChanged();
				mListView.getMoreComplete();
				break;
			}
		}
	};
}
