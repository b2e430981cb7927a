/*
 * Shows a guide page in a WebView and, alongside it, resolves the stored location into a nearby
 * place so the layout_3 button can open DepartCarActivity with it. The stored "lat,lon" string is
 * reverse-geocoded, and the formatted address is fed to a POI search limited to the stored city.
 * The first POI's title and coordinates land in detailCity and startCarLat, which onClick bundles
 * with the stored city before finishing this screen.
 */
package com.evtetec.carstransporteruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.activity.departcar.DepartCarActivity;
import com.evtetec.carstransporteruser.application.AbsFragmentActivity;
import com.evtetec.carstransporteruser.utils.ShareprefenceUtil;
import com.evtetec.carstransporteruser.widget.TitleBar;

import java.util.List;

public class HelpFragment extends AbsFragmentActivity implements
		View.OnClickListener, PoiSearch.OnPoiSearchListener ,GeocodeSearch.OnGeocodeSearchListener{
	private Context mContext;
	private WebView webView;
	private RelativeLayout layout_3;
	private String url = null;
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;//地址数据
	private GeocodeSearch geocoderSearch;//地址数据
	private String locationString = "";
	private double lat, log;
	private String detailCity="";
	/**
	 * Text form of the first POI's LatLonPoint; empty until onPoiSearched sets it.
	 */
	private String startCarLat="";
	private String addressName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mContext = this;
		initView();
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
	public void initTitleBar(TitleBar bar) {
		super.initTitleBar(bar);
		bar.setMode(7);
		bar.setTitleName("我的帮助");
		bar.setMode(7);
		bar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		bar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	private void initView() {
		url = "http://app.vendor.example/common/guide";
		webView = (WebView) findViewById(R.id.webView);
		layout_3 = (RelativeLayout) findViewById(R.id.layout_3);
		layout_3.setOnClickListener(this);
		initWebView();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		locationString = ShareprefenceUtil.getLocation(this);
		// Expects the stored location as "lat,lon"; a missing comma throws
		// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
		lat = Double.parseDouble(locationString.split(",")[0]);
		log = Double.parseDouble(locationString.split(",")[1]);
		getAddress(new LatLonPoint(lat ,log));
	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.canGoBack();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every followed link inside this WebView instead of handing it to another
				// app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new CustomWebChromeClient());
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Progress updates are received and ignored.
	 */
	private class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_3:
			// Sends whatever detailCity and startCarLat hold at click time; before onPoiSearched
			// fills them they are empty strings.
			Intent intent2 = new Intent(mContext, DepartCarActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("city", ShareprefenceUtil.getLocation_city(mContext));
			bundle2.putString("address", detailCity);
			bundle2.putString("startCarLat",startCarLat);
			intent2.putExtra("tag", "tab_depart");
			intent2.putExtras(bundle2);
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Starts the first of two chained async lookups; onRegeocodeSearched receives the result and
	 * starts the POI search.
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// Only result code 0 is handled; any other code, or a missing formatted address, ends the
		// chain with detailCity and startCarLat left unchanged.
		if (rCode == 0) {
			if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null&& regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				regeocodeResult.getRegeocodeAddress().getNeighborhood();
				addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
				doSearchQuery(addressName);
			}
		}
	}


	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String addressName) {
		// Searches the formatted address text with no category; setCityLimit drops results outside
		// the stored city.
		PoiSearch.Query query = new PoiSearch.Query(addressName, "", ShareprefenceUtil.getLocation_city(mContext));
		query.setCityLimit(true);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		if (rCode == 0) {
			if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
				this.poiResult = poiResult;
				List<PoiItem> poiitems = poiResult.getPois();// 取得poiitem数据
				// Only the first hit is used; an empty or null list leaves the previous values in
				// place.
				if (poiitems != null && poiitems.size() > 0) {

					PoiItem poiItem = poiitems.get(0);
					detailCity = poiItem.getTitle();
					startCarLat = poiItem.getLatLonPoint().toString();
				}

			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {
	}

}
