/*
 * Shows the agreement page fetched from the backend inside a WebView under a custom title bar.
 * onCreate sets the layout, binds the WebView and calls init, which starts loading the page and
 * keeps every link the user follows inside the same view.
 */
package com.evtetec.carstransporteruser.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

public class TipActivity extends AbsActivity {

	WebView tipWebview;
	
	@Override
	public void onBackAction() {
		super.onBackAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_layout);
		tipWebview = (WebView) findViewById(R.id.tip_webview);
		init();
	}
	
	
	private void init() {
		tipWebview = (WebView) findViewById(R.id.tip_webview);
		tipWebview.loadUrl("https://app.backend.example/common/agreement");
        // 链接在本 WebView 内打开
        tipWebview.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            return true;
	        }
	    });
	}
	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		// The title names the page shown: the registration agreement.
		titleBar.setTitleName("注册协议");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
	
}
