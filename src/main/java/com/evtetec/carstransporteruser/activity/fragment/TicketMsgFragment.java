/*
 * Shows the user's messages in a pull-to-refresh list, loaded ten rows at a time from the
 * querymessagelist endpoint, and opens a detail screen that matches the tapped row's type. getList
 * reloads page 1 and replaces the shared list, while getListMore appends the following page. Both
 * post a result code to mHandler, which updates the adapter, the empty view and the list's refresh
 * or load-more indicators. page and list are shared by these paths, so a refresh resets paging
 * before any further load-more.
 */
package com.evtetec.carstransporteruser.activity.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.evtetec.carstransporteruser.activity.adapter.TicketMsgAdapter;
import com.evtetec.carstransporteruser.activity.commission.ComDetailActivity;
import com.evtetec.carstransporteruser.activity.myrefund.MyRefundMainActivity;
import com.evtetec.carstransporteruser.entity.TicketEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.view.PullListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketMsgFragment extends Fragment{

	private PullListView mListview;
	private LinearLayout llEmpty;
	private TicketMsgAdapter msgAdapter;
	/**
	 * Backing rows for the adapter: refresh clears and refills it, load-more appends to it, and
	 * item clicks index into it.
	 */
	private ArrayList<TicketEntity> list = new ArrayList<TicketEntity>();
	/**
	 * Last page whose rows are in list. getList sets it to 1, and getListMore advances it only
	 * after a non-empty page arrives.
	 */
	private int page; // 第几页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket_msg, container, false);
		initView(view);
		return view;
	}

	private void initView(View v) {

		mListview = (PullListView) v.findViewById(R.id.xListView);
		llEmpty = (LinearLayout) v.findViewById(R.id.llEmpty);
		msgAdapter = new TicketMsgAdapter(getActivity(), list);
		mListview.setAdapter(msgAdapter);
		// The first page is requested by the direct getList call below; the refresh listener is
		// attached only after this call.
		mListview.performRefresh();

		getList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// Positions are offset by one, so position 1 reads list.get(0). The row's type
				// picks the target: bill opens the ticket detail with billNo, entrust opens the
				// commission detail with entrustNo, refund opens the refund screen, and any other
				// type does nothing.
				if (list.get(position - 1).getType().equals("bill")){
					startActivity(new Intent(getActivity(),
							TicketDetailActivity.class).putExtra("billNo", list.get(position - 1).getOrderNo()));
				}

				if (list.get(position - 1).getType().equals("entrust")){
					startActivity(new Intent(getActivity(),
							ComDetailActivity.class).putExtra("entrustNo", list.get(position - 1).getOrderNo()));
				}

				if (list.get(position - 1).getType().equals("refund")){
					startActivity(new Intent(getActivity(),
							MyRefundMainActivity.class));
				}
			}
		});
		mListview.setOnRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getList();
				// The empty view is hidden while reloading; mHandler case 1 shows it again if the
				// reloaded list is empty.
				llEmpty.setVisibility(View.GONE);
			}
		});
		mListview.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				getListMore();

			}
		});
	}

	//加载更多
	private void getListMore(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		// The next page number is kept only once its rows arrive, so the first load-more after a
		// refresh asks for page 2.
		final int nextPage = page + 1;
		params.put("page", nextPage + "");
		params.put("rows", "10");
		params.put("type", "app");
		params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		client.post(getString(R.string.base_url) + "/user/querymessagelist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String success = json.getString("ok");
					if ("true".equals(success)) {
						//没有数据
						if (json.getJSONArray("res").length() == 0){
							mListview.setNoMore();
							mHandler.sendEmptyMessage(0);
						}else{
							Type type = new TypeToken<ArrayList<TicketEntity>>() {
							}.getType();
							Gson gson = new Gson();
							ArrayList<TicketEntity> mItemList = gson.fromJson(json.getString("res"), type);
							list.addAll(mItemList);
							page = nextPage;
							mHandler.sendEmptyMessage(2);
						}

					}
				} catch (JSONException e) {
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

	//刷新
	private void getList(){
		// Resetting here makes the request ask for page 1 and drops the paging progress of earlier
		// load-mores.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", ShareprefenceUtil.getLoginUID(getActivity()));
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("type", "app");
		client.post(getString(R.string.base_url) + "/user/querymessagelist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					String success = json.getString("ok");

					if ("true".equals(success)) {
						Type type = new TypeToken<ArrayList<TicketEntity>>() {
						}.getType();
						Gson gson = new Gson();
						ArrayList<TicketEntity> mItemList = gson.fromJson(json.getString("res"), type);
						// Rows are cleared only after a successful parse, so a refresh that fails
						// or returns an ok other than "true" leaves the previous rows on screen.
						list.clear();
						list.addAll(mItemList);
						mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The fragment may be detached by the time this callback runs, so the toast is
				// shown only when an activity is still attached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
				}
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. It maps result codes to UI
	 * updates: 1 after a refresh, 2 after rows were appended, and 0 for failures and empty pages.
	 */
	private Handler mHandler = new Handler(){

		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				// With no rows the empty view takes the list's place; otherwise the list is shown
				// and the empty view hidden.
				if (list.size() == 0){
					llEmpty.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
				}else {
					llEmpty.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}
				// A new adapter is built over the same list on every refresh.
				msgAdapter = new TicketMsgAdapter(getActivity(), list);
				mListview.setAdapter(msgAdapter);
				msgAdapter.notifyDataSetChanged();
				mListview.refreshComplete();

				break;
			// Both getList and getListMore send this code, so both indicators are stopped.
			case 0:
				mListview.refreshComplete();
				mListview.getMoreComplete();
				break;
			case 2:
				msgAdapter.notifyDataSetChanged();
				mListview.getMoreComplete();
				break;
			default:
				break;
			}
		}
	};
}
