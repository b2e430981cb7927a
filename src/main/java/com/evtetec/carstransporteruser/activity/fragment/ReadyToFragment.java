/*
 * Shows the user's waybills with status "wait" as a pull-to-refresh list that loads ten rows per
 * page from /waybill/querywaybilllist. onCreateView only finds the views. The later firstLoadData
 * call sets isFristLoad and runs initView again, and that second run wires the adapter and
 * listeners and starts the first load. getList fetches page 1 and replaces wayBillList.
 * getListMore fetches the next page and appends to it. Both pass their outcome to mHandler as a
 * message code, and mHandler updates the empty view, the adapter and the list's progress states.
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

/**
 * 待装車
 */
public class ReadyToFragment extends BaseFragment {

	private PullListView mListView;
	private LinearLayout llEmpty;
	private CourseAdapter madapter;
	/**
	 * One list instance shared by every adapter built here, the response callbacks and the click
	 * listener. Appending to it is enough for message 2 to show new rows.
	 */
	private ArrayList<WayBillEntity> wayBillList = new ArrayList<WayBillEntity>();
	private View view;
	/**
	 * The 1-based number of the last page requested. getList sets it to 1, and getListMore moves
	 * it forward and steps it back on failure.
	 */
	private int page;
	/**
	 * 是否是第一次加载
	 */
	private boolean isFristLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field so that firstLoadData can pass it to initView a second time.
		view = inflater.inflate(R.layout.fragment_ready, container, false);
		initView(view);
		return view;
	}

	@Override
	protected void recycle() {
	}

	@Override
	protected void firstLoadData() {
		super.firstLoadData();
		// Loads at most once, and only after onCreateView has stored the view. A call that comes
		// before the view exists does nothing and leaves the flag unset.
		if (!isFristLoad && view != null) {
			isFristLoad = true;
			initView(view);
		}
	}

	@Override
	protected void reLoadData() {
		super.reLoadData();
		// mListView is set by initView, so nothing happens before the view has been created.
		if (mListView != null) {
			mListView.performRefresh();
		}
	}

	@Override
	protected void initView(View view) {
		mListView = (PullListView) view.findViewById(R.id.xListView);
		llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
		madapter = new CourseAdapter(getActivity(), wayBillList);
		// On the call from onCreateView the flag is still false, so only views and adapter are set
		// up. Listeners and the first request wait for firstLoadData.
		if (isFristLoad) {
			mListView.setAdapter(madapter);
			mListView.setOnItemClickListener(onItemClickListener);
			mListView.performRefresh();
			getList();
			mListView.setOnRefreshListener(new PullListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					getList();
					// The empty view is hidden while loading, and message 1 shows it again if the
					// fresh result is empty.
					llEmpty.setVisibility(View.GONE);
				}
			});
			mListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

				@Override
				public void onGetMore() {
					getListMore();
				}
			});
		}
	}

	/**
	 * 获取更多
	 */
	private void getListMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams p = new RequestParams();
		// page is advanced before the request is sent and is stepped back on failure. getList
		// resets it to 1.
		page++;
		// Right after getList has set page to 1, the first load-more asks for page 2 with the same
		// ten rows per page.
		p.put("page", page + "");
		p.put("rows", "10");
		p.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		p.put("status", "wait");
		client.post(getString(R.string.base_url) + "/waybill/querywaybilllist",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// An empty array marks the end of the list. The page is not
								// stepped back in this case.
								if (json.getJSONArray("res").length() == 0) {
									mListView.setNoMore();
									mHandler.sendEmptyMessage(0);
								} else {
									// The anonymous TypeToken subclass keeps the generic element
									// type, which Gson needs to build WayBillEntity objects rather
									// than maps.
									Type type = new TypeToken<ArrayList<WayBillEntity>>() {
									}.getType();
									ArrayList<WayBillEntity> mItemList = new Gson()
											.fromJson(json.getString("res"),
													type);
									wayBillList.addAll(mItemList);
									mHandler.sendEmptyMessage(2);
								}
							} else {
								// Stepping back means the next load-more asks for the same page
								// again.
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
	 * 获取列表
	 */
	private void getList() {
		// Resetting before the request makes a later getListMore start from page 2, whatever
		// happened to this response.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
				.getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("status", "wait");
		client.post(getString(R.string.base_url) + "/waybill/querywaybilllist",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<WayBillEntity>>() {
								}.getType();
								ArrayList<WayBillEntity> mItemList = new Gson()
										.fromJson(json.getString("res"), type);
								// The list is cleared only after a successful parse, so a failed
								// refresh keeps the old rows on screen.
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
						// getActivity returns null once the fragment is detached, and the callback
						// can arrive after that.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
								.show();
						}
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * 跳转事件监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			// The click position is one above the data index, so row 1 opens wayBillList.get(0).
			intent.putExtra("billNo", wayBillList.get(position - 1)
					.getBillNo());
			intent.setClass(getActivity(), TicketDetailActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Message codes: 0 stops both the refresh and load-more indicators without touching the data,
	 * 1 follows a full reload, and 2 follows an append.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListView.refreshComplete();
				mListView.getMoreComplete();
				break;
			case 1:
				if (wayBillList.size() == 0) {
					llEmpty.setVisibility(View.VISIBLE);
				} else {
					llEmpty.setVisibility(View.GONE);
				}
				// A new adapter is built over the same wayBillList and set on the list each time a
				// full reload finishes.
				madapter = new CourseAdapter(getActivity(), wayBillList);
				mListView.setAdapter(madapter);
				madapter.notifyDataSetChanged();
				mListView.refreshComplete();
				break;
			case 2:
				madapter.notifyDataSetChanged();
				mListView.getMoreComplete();
				break;
			}

		}

	};

}
