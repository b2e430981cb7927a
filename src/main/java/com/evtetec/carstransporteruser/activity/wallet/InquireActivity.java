/*
 * Lists the user's remittance records page by page, with pull-to-refresh and load-more going
 * through mHandler the same way the balance-record screen does. Tapping a row opens
 * InquireDetailActivity with that row's RemitEntity. The title-bar back action and the hardware
 * Back key both start MainSliderActivity first when App.isStart is false, and then finish this
 * screen.
 */
package com.evtetec.carstransporteruser.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.MainSliderActivity;
import com.evtetec.carstransporteruser.activity.wallet.adapter.InquireAdapter;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.entity.RemitEntity;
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

public class InquireActivity extends AbsFragmentActivity {

	private PullListView xListView;
	private InquireAdapter adapter;
	private LinearLayout llEmpty;
	/**
	 * Shared by the adapter and the click listener. Its indices are one lower than the list-view
	 * positions.
	 */
	private ArrayList<RemitEntity> list = new ArrayList<RemitEntity>();
	private int pageSize = 20;
	/**
	 * Reset to 1 by getInquireList and increased by getMore before each request, then placed in
	 * the URL path.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquire);

		initView();

	}

	private void initView() {
		xListView = (PullListView) findViewById(R.id.xListView);
		
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);

		xListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getInquireList();
			}
		});

		xListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				getMore();
			}
		});

		// The first load starts before the click listener is set. That order does not matter,
		// because the response arrives asynchronously.
		getInquireList();
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The selected RemitEntity is passed as a Serializable extra under "data", which
				// InquireDetailActivity reads back. For example, the first data row sits at
				// position 1 and maps to index 0.
				Intent intent = new Intent(InquireActivity.this,InquireDetailActivity.class);
				// the list view's header takes position 0
				intent.putExtra("data", list.get(position - 1));
				startActivity(intent);
			}
		});

	}

	/**
	 * Requests the next page and appends it to list. A non-"0000" code marks the list as having no
	 * more pages.
	 */
	private void getMore() {
		page++;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		String url = "http://pay.example/api/pay/" + ShareprefenceUtil.getLoginUID(this) + "//"
				+ page + "/" + pageSize + "/remittance/list";
		client.get(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("0000".equals(json.getString("code"))) {
						Type type = new TypeToken<ArrayList<RemitEntity>>() {
						}.getType();
						ArrayList<RemitEntity> mItemList = new Gson()
								.fromJson(json.getString("info_list"), type);
						list.addAll(mItemList);
						mHandler.sendEmptyMessage(2);
					} else {
						xListView.setNoMore();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
							.show();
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

	/**
	 * Message codes: 0 stops both spinners, 1 rebuilds the adapter after a refresh, and 2 notifies
	 * the adapter after an append.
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
				// 刷新
				if (list != null && list.size() > 0) {
					adapter = new InquireAdapter(InquireActivity.this, list);
					xListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				xListView.refreshComplete();
				break;
			case 2:
				// 更多
				adapter.notifyDataSetChanged();
				xListView.getMoreComplete();
				break;
			}
		};
	};

	/**
	 * Loads page 1 and replaces the contents of list in place with clear and addAll, so an adapter
	 * holding the same instance stays in step.
	 */
	private void getInquireList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		String url = "http://pay.example/api/pay/" + ShareprefenceUtil.getLoginUID(this) + "//"
				+ page + "/" + pageSize + "/remittance/list";
		client.get(url, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("0000".equals(json.getString("code"))) {
						Type type = new TypeToken<ArrayList<RemitEntity>>() {
						}.getType();
						ArrayList<RemitEntity> dataList = new Gson()
								.fromJson(json.getString("info_list"), type);
						list.clear();
						list.addAll(dataList);
						mHandler.sendEmptyMessage(1);
					} else {
						// Only a non-"0000" code switches to the empty view. A successful but
						// empty page goes through code 1 instead.
						llEmpty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
							.show();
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

	@Override
	public void onBackAction() {
		super.onBackAction();
		// When App.isStart is false, MainSliderActivity is started before this screen finishes.
		if (!App.isStart) {
			doActivity(MainSliderActivity.class);
		}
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
		titleBar.setTitleName("汇款查询");
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	/**
	 * Back key-down gets the same handling as the title-bar back action and returns true to
	 * consume the event. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!App.isStart) {
				doActivity(MainSliderActivity.class);
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
