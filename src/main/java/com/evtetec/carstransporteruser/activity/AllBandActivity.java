/*
 * Shows a server-loaded car brand list with a letter side bar, and drills down brand, then series,
 * then model inside one fragment container. Each step replaces the fragment tagged "last" and
 * makes the container visible. The activity is registered as the fragments' click and touch-back
 * listener, so their selections come back to it. Back closes the visible fragment with a fade
 * before it closes the activity. Choosing a model returns brand, series and mode as the activity
 * result.
 */
package com.evtetec.carstransporteruser.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.adapter.BranListAdapter;
import com.evtetec.carstransporteruser.activity.fragment.AutoModeFragment;
import com.evtetec.carstransporteruser.activity.fragment.HistoryFragment;
import com.evtetec.carstransporteruser.activity.fragment.SeriesListFragment;
import com.evtetec.carstransporteruser.activity.fragment.SubFragment;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.entity.AutoMode;
import com.evtetec.carstransporteruser.entity.AutoType;
import com.evtetec.carstransporteruser.entity.Brand;
import com.evtetec.carstransporteruser.entity.SeriesEntity;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;
import com.evtetec.carstransporteruser.view.HotBrand;
import com.evtetec.carstransporteruser.view.HotSideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllBandActivity extends AbsActivity implements SeriesListFragment.SerItemClick, AutoModeFragment.SerItemClick,
		HotBrand.HotBrandItemClick, HistoryFragment.HistoryItemClick, TouchBackListener {

	private HotSideBar sideBar;
	private TextView dialog;
	private BranListAdapter adapter;
	private ListView brandListView;
	private FrameLayout fragment_container;
	private Context context;
	/**
	 * bid records the id of the last brand opened through goSeriesFrg.
	 */
	String bid, sid;
	/**
	 * Kept as one instance: each successful load clears it and refills it, and the handler hands
	 * this same list to the adapter.
	 */
	private ArrayList<Brand> listBrand = new ArrayList<Brand>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_all);
		initViews();
		context = getApplicationContext();

	}

	@SuppressLint("NewApi")
	/**
	 * 初始化控件
	 */
	private void initViews() {

		// 初始侧边栏
		sideBar = (HotSideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 侧边栏按住点击后的效果
		sideBar.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				String str = "热";
				// The side bar's "热" (hot) entry is mapped to "a", so touching it jumps as if the
				// letter a were chosen.
				if (str.equals(s)) {
					s = "a";
				}
				// The adapter exists only after the brand list has loaded, so touches before then
				// are ignored.
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 means no brand starts with that letter, and the list is left
				// where it is.
				if (position != -1) {
					brandListView.setSelection(position);
				}

			}
		});
		// 初始fragment容器
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		// 初始listview
		brandListView = (ListView) findViewById(R.id.brand_list);
		// 热词
		HotBrand hb = new HotBrand(this);
		hb.getmOnHotBrandItemClick();
		// Hot-brand taps go through onHotBrandItemClick, which opens the same series page as a
		// list tap.
		hb.setmOnHotBrandItemClick(this);
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only once the adapter is set, so adapter is non-null whenever a row
				// can be clicked.
				Brand b = (Brand) adapter.getItem(position);
				goSeriesFrg(b);
			}
		});
		// 获取品牌列表
		getHasBrandlist();
	}

	/**
	 * 获取所有品牌接口
	 */
	private void getHasBrandlist() {
		AsyncHttpClient http = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		// The endpoint is built from the base_url string resource plus the brand list path.
		final String url = getString(R.string.base_url) + "/auto/brandlist";
		http.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					String ok = json.getString("ok");

					// The server sends "ok" as the string "true" on success. In that case "res"
					// holds the Brand array parsed by Gson; otherwise "message" is shown as a
					// toast.
					if ("true".equals(ok)) {
						String res = json.getString("res");
						Type listype = new TypeToken<ArrayList<Brand>>() {
						}.getType();
						List<Brand> list = new Gson().fromJson(res, listype);
						// 先清除
						listBrand.clear();
						// 增加
						listBrand.addAll(list);
						// The adapter is rebuilt through mHandler (message 1) rather than inside
						// the response callback.
						mHandler.sendEmptyMessage(1);

					} else {

						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// On network failure only the superclass runs, so the brand list stays as it was
				// (empty on first load).
				super.onFailure(arg0, arg1);
			}

		});
	}

	/**
	 * 进入车系选择页面
	 * 
	 * @param b
	 */
	private void goSeriesFrg(Brand b) {
		bid = b.getBid();

		// 加载fragment
		// 创建fragment管理者
		FragmentManager m = getFragmentManager();
		// 开启事务
		FragmentTransaction t = m.beginTransaction();
		// 创建管理所需要的fragment
		SeriesListFragment fragment = new SeriesListFragment();
		fragment.setmSerItemClick(this);
		fragment.setmTouchBackListener(this);

		Bundle bundle = new Bundle();
		bundle.putSerializable("brand", b);
		fragment.setArguments(bundle);
		// The tag "last" is what the back handlers look up. Because replace swaps out the previous
		// fragment, only one drill-down page exists at a time.
		t.replace(R.id.fragment_container, fragment, "last");
		t.commit();
		// 显示fragment容器
		fragment_container.setVisibility(View.VISIBLE);

	}

	/**
	 * 进入车型选择页面
	 * 
	 * @param brand
	 * @param seriesEntity
	 */
	private void goAutoMode(final Brand brand, SeriesEntity seriesEntity) {
		// 加载fragment
		// 创建fragment管理者
		FragmentManager m = getFragmentManager();
		// 开启事务
		FragmentTransaction t = m.beginTransaction();
		// 创建管理所需要的fragment
		AutoModeFragment fragment = new AutoModeFragment();
		fragment.setmSerItemClick(this);
		fragment.setmTouchBackListener(this);

		Bundle bundle = new Bundle();
		bundle.putSerializable("brand", brand);
		bundle.putSerializable("entity", seriesEntity);
		// The title joins brand, version and series with spaces. For example, cnname "X", version
		// "V2" and series "Y" give "X V2 Y".
		bundle.putString("title", brand.getCnname() + " " + seriesEntity.getAutoVersion() + " " + seriesEntity.getCnname());
		fragment.setArguments(bundle);
		t.replace(R.id.fragment_container, fragment, "last");
		t.commit();
		// 显示fragment容器
		fragment_container.setVisibility(View.VISIBLE);
	}

	/**
	 * 筛选按钮
	 * 
	 * @param view
	 */
	public void onFilter(View view) {

	}

	public void noBrand(View view) {
		Brand brand = new Brand();
		brand.setCnname("不限品牌");
	}

	public void noSer(View view) {

	}

	/**
	 * 搜索记录
	 * 
	 * @param v
	 */
	public void onHistory(View v) {
		// 加载fragment
		// 创建fragment管理者
		FragmentManager m = getFragmentManager();
		// 开启事务
		FragmentTransaction t = m.beginTransaction();
		// 创建管理所需要的fragment
		HistoryFragment fragment = new HistoryFragment();
		fragment.setmHistoryItemClick(this);
		// History reuses the "last" tag, so it replaces any open series or model page.
		t.replace(R.id.fragment_container, fragment, "last");
		t.commit();
		// 显示fragment容器
		fragment_container.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {

		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Message 1 builds a fresh BranListAdapter over listBrand and attaches it, which also makes
	 * the side bar and row clicks work. Other message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			// 更新品牌筛选的adapter
			case 1:
				adapter = new BranListAdapter(AllBandActivity.this, listBrand);
				brandListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};

	};
	private AutoType auto = null;

	// fragment显示时返回先关闭fragment，否则退出页面
	@Override
	public void onBackPressed() {
		Fragment last = getFragmentManager().findFragmentByTag("last");
		// Checking visibility matters because the fragment stays attached after it is hidden. Once
		// the container is invisible, the next back press falls through and leaves the activity.
		if (last != null && fragment_container.getVisibility() == View.VISIBLE) {

			((SubFragment) (last)).animateFinish(true);
			// The container fades from opaque to transparent over 500 ms and is then marked
			// INVISIBLE, not GONE.
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Layout click handler with the same close-fragment-or-exit logic as onBackPressed.
	 */
	public void onBack(View v) {
		Fragment last = getFragmentManager().findFragmentByTag("last");
		if (last != null && fragment_container.getVisibility() == View.VISIBLE) {

			((SubFragment) (last)).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Assumes a fragment tagged "last" exists. It is reached only from onTouchBackListener, which
	 * is called by the fragments that registered this activity.
	 */
	private void backFrg() {
		Fragment last = getFragmentManager().findFragmentByTag("last");
		((SubFragment) (last)).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHotBrandItemClick(Brand chooseBrand) {
		goSeriesFrg(chooseBrand);
	}

	@Override
	public void onHistoryItemClick(String history) {
		// The "no search history" placeholder row is ignored; any real entry hides the fragment
		// container.
		if (!"暂时没有搜索记录".equals(history)) {
			fragment_container.setVisibility(View.INVISIBLE);
			String[] ss = history.split(":");

		}
	}

	@Override
	public void onSerItemClick(Brand brand, SeriesEntity chooseSerial) {
		goAutoMode(brand, chooseSerial);
	}

	@Override
	public void onTouchBackListener() {
		backFrg();
	}

	@Override
	public void onSerItemClick(Brand brand, SeriesEntity chooseSerial, AutoMode mode) {
		// Final step: the container is hidden and the selected brand, series and model are
		// returned to the caller, which closes the picker.
		fragment_container.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.putExtra("brand", brand);
		intent.putExtra("series", chooseSerial);
		intent.putExtra("mode", mode);
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
