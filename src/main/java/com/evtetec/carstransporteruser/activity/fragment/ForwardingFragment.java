/*
 * Lists the user's waybills that are still in progress (status "processing"), ten rows per page,
 * with pull-to-refresh and load-more. It follows a lazy pattern: onCreateView only looks up views,
 * and firstLoadData later sets isFristLoad and re-runs initView to attach listeners and send the
 * first request. getList restarts at page 1 and replaces wayBillList, and getListMore increments
 * page and appends. Each response is turned into a message for mHandler, which holds the UI
 * updates: 1 after a refresh, 2 after an appended page, 0 to end the indicators.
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

public class ForwardingFragment extends BaseFragment {

	private View view;
	private PullListView mListView;
	private LinearLayout llEmpty;
	/**
	 * Shared by the adapters created in initView and in the handler, so the data changes in place
	 * and the adapter is only notified.
	 */
	private ArrayList<WayBillEntity> wayBillList= new ArrayList<WayBillEntity>();;
	private CourseAdapter madapter;
	/**
	 * Holds the page most recently requested, and is rolled back when a load-more request does not
	 * succeed.
	 */
	private int page;
	/**
	 * Until this is true, initView skips the request and listener setup, which keeps the
	 * onCreateView call light.
	 */
	private boolean isFristLoad =false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_forward, container, false);
		initView(view);
		return view;
	}

	@Override
	protected void recycle() {
		
	}
	
	@Override
	protected void firstLoadData() {
		
		super.firstLoadData();
		// Requires the inflated view and fires only on the first call, so later calls neither
		// re-attach listeners nor resend the first request.
		if(!isFristLoad&&null!=view){
			isFristLoad=true;
			initView(view);
		}
		
	}
	@Override
	protected void reLoadData() {
		super.reLoadData();
		// mListView stays null until initView has run, so a reload requested before the view
		// exists is ignored.
		if(null!=mListView){
			mListView.performRefresh();
		}
		
	}
	@Override
	protected void initView(View view) {
		mListView = (PullListView) view.findViewById(R.id.xListView);
		llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
		madapter = new CourseAdapter(getActivity(), wayBillList);

		if(isFristLoad){
			mListView.setAdapter(madapter);
			mListView.setOnItemClickListener(onItemClickListener);
			
			mListView.performRefresh();
			// The refresh listener is attached afterwards, so the first page is requested here
			// directly.
			getList();
			
			mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
	
							getList();
							// The empty view is hidden during a refresh, and code 1 shows it again
							// if the new result has no rows.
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
			// Positions are offset by one from wayBillList, so position 1 reads index 0.
			intent.putExtra("billNo", wayBillList.get(pos - 1).getBillNo());
			intent.setClass(getActivity(),TicketDetailActivity.class);
			startActivity(intent);
		}

	};
	

	private void getList() {
		// Resetting to 1 means the next load-more asks for page 2.
		page = 1;
		
		
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("status", "processing");
		client.post(getString(R.string.base_url) + "/waybill/querywaybilllist", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							// A missing key throws JSONException and is handled like a false "ok",
							// with code 0.
							if ("true".equals(json.getString("ok"))) {

								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<WayBillEntity>>() {
								}.getType();
								ArrayList<WayBillEntity> mItemList = gson.fromJson(
										json.getString("res"), type);
								// Clearing first makes the refresh result replace the previous
								// rows.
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
		// Incremented up front, and every failure path decrements it. Example: page is 3, the
		// request for 4 fails, page returns to 3, and a retry requests 4.
		page++;
		p.put("page", page + "");
		p.put("rows", "10");
		p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		p.put("status", "processing");
		client.post(getString(R.string.base_url) + "/waybill/querywaybilllist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// No rows means the end of the data, so load-more is switched off
								// and the indicators are cleared.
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
	
	
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1: show the empty view only when the refresh returned nothing, then rebind
				// and stop the refresh indicator.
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
				// Code 0 ends both indicators, because the same code is sent for failures of
				// either request.
				mListView.refreshComplete();
				mListView.getMoreComplete();
				break;
			case 2:
				// Code 2: the existing adapter already wraps wayBillList, so notifying it shows
				// the appended rows.
				madapter.notifyDataSetChanged();
				mListView.getMoreComplete();
				break;
			}
		}
	};

}
