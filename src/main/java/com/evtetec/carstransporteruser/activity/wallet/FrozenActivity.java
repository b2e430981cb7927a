/*
 * Shows a paged list of the logged-in user's balance records fetched from the pay service.
 * initView wires pull-to-refresh to getRecordList and load-more to getMore, then starts the first
 * load. Both requests share page, pageSize and recordList, and report back by posting to mHandler,
 * whose message code says which spinner to stop and whether to rebuild the adapter or only notify
 * it. getRecordList has to succeed before getMore, because it resets page to 1 and creates the
 * adapter that message 2 later notifies.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.wallet.adapter.FrozenAdapter;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.RecordEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.views.PullListView;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FrozenActivity extends AbsActivity {

	private Context mContext;
	private PullListView xListView;
	private FrozenAdapter adapter;
	private LinearLayout llEmpty;
	/**
	 * Backing list handed to the adapter: a refresh replaces its contents in place and load-more
	 * appends to it, so the adapter sees both changes through the same instance.
	 */
	private ArrayList<RecordEntity> recordList = new ArrayList<RecordEntity>();
	private int pageSize = 20;
	/**
	 * Page number sent as a URL segment. getRecordList sets it to 1 and each getMore adds one
	 * first, so after a refresh and two load-mores it is 3.
	 */
	private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frozen);
		
		initView();
	}
	private void initView() {
		
		mContext = this;
		
		xListView = (PullListView) findViewById(R.id.xListView);
		
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		
		xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getRecordList();
			}
		});
		
		xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				getMore();
			}
		});
		
		getRecordList();
		
	}
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("已冻结记录");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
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
	
	/**
	 * Code 0 stops both spinners and leaves the data alone. Code 1 follows a refresh: it builds a
	 * new adapter over recordList and stops the refresh spinner. Code 2 follows an append: it
	 * notifies the existing adapter and stops the load-more spinner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				xListView.refreshComplete();
				xListView.getMoreComplete();
				break;
			case 1:
				//刷新
				if (recordList != null && recordList.size() > 0) {
					adapter = new FrozenAdapter(mContext, recordList);
					xListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				xListView.refreshComplete();
				break;
			case 2:
				//更多
				adapter.notifyDataSetChanged();
				xListView.getMoreComplete();
				break;
			}
		};
	};
	
	/**
	 * Reloads from the first page and replaces recordList. The URL is the pay API path built from
	 * the user ID, the fixed segment 3, the page and the page size.
	 */
	protected void getRecordList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		String url = "http://pay.example/api/pay/" + ShareprefenceUtil.getLoginUID(mContext) + "/"
				 + 3 + "/" + page + "/" + pageSize + "/balance/list"; 
		client.get(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Only a code of "0000" is treated as success. info_list is then parsed by
					// Gson into a list of RecordEntity.
					if ("0000".equals(json.getString("code"))) {
						Type type = new TypeToken<ArrayList<RecordEntity>>() {
						}.getType();
						ArrayList<RecordEntity> dataList = new Gson().fromJson(json.getString("info_list"), type);
						recordList.clear();
						recordList.addAll(dataList);
						// An empty first page hides the list, shows llEmpty and posts 0, so no
						// adapter is built.
						if (dataList.size() == 0) {
							llEmpty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} else {
						// Any other response code gets the same empty-view handling as an empty
						// result.
						llEmpty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * 获取更多
	 */
	protected void getMore() {
		// The page number is advanced before the request, so each call asks for the page after the
		// last one requested.
		page++;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		String url = "http://pay.example/api/pay/" + ShareprefenceUtil.getLoginUID(mContext) + "/"
				 + 3 + "/" + page + "/" + pageSize + "/balance/list"; 
		client.get(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("0000".equals(json.getString("code"))) {
						Type type = new TypeToken<ArrayList<RecordEntity>>() {}.getType();
						ArrayList<RecordEntity> mItemList = new Gson().fromJson(json.getString("info_list"), type);
						// New rows go after the existing ones, and code 2 then only notifies the
						// adapter that already holds recordList.
						recordList.addAll(mItemList);
						mHandler.sendEmptyMessage(2);
					} else {
						// A non-"0000" code is read as the end of the data, and the list is told
						// that there is nothing more to load.
						xListView.setNoMore();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), String.valueOf(error), Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}


}
