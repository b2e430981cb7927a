/*
 * Works like the plain web-page screen. It takes "title" and "href" extras, prefixes the service
 * host to an href lacking "http", enables JavaScript and keeps link taps inside the WebView. It
 * also reports RESULT_CODE to the caller when closed through the title bar back action. The
 * progress indicator is shown on create and hidden when a page finishes or a link is followed. The
 * title bar reference is captured in initTitleBar and then used in onCreate to set the title.
 */
package com.evtetec.carstransporteruser.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 广告、优惠活动
 */
public class AdVerrActivity extends AbsActivity {

	private WebView webView;
	private String title = "";
	private String href = "";
	private TitleBar titleBar;
	/**
	 * Sent back with an empty intent from onBackAction, so the caller can tell that the page was
	 * left through the title bar.
	 */
	public final static int RESULT_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toadv);
		showProgress();
		title = getIntent().getStringExtra("title");
		// Uses the titleBar saved in initTitleBar, which must already have been called by the base
		// class.
		titleBar.setTitleName(title);
		href = getIntent().getStringExtra("href");
		// Any href containing "http" is kept as is. Otherwise, for example "/promo", the host is
		// put in front.
		if(!href.contains("http")){//不包含http,则拼接在前面
    		href = "http://app.service.example" + href;
		}
		initView();
	}
	
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.canGoBack();
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				hideProgress();
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new CustomWebChromeClient());
		if(!TextUtils.isEmpty(href)){
			webView.loadUrl(href);
		}
	}
	
	private class CustomWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {}
	}
	
	
	public void onBackAction() {
		super.onBackAction();
		// The result intent carries no extras. Only the result code tells the caller anything.
		Intent nameData = new Intent();
		setResult(RESULT_CODE, nameData);
		finish();
	};
	
	public void onGoAction() {
		super.onGoAction();
	};
	
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		this.titleBar = titleBar;
		titleBar.setMode(7);
		titleBar.setMode(7);
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	};
	
	/**
	 * Defers to the base class, and the result code is set only in onBackAction.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
