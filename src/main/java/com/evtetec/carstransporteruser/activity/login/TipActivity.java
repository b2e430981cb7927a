/*
 * Shows the registration agreement: the activity loads the agreement page into a WebView, keeps
 * any link the page opens inside that same WebView, and sets up an orange title bar with a back
 * arrow.
 */
package com.evtetec.carstransporteruser.activity.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

/***
 * 注册协议页面
 */

public class TipActivity extends AbsActivity{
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
		tipWebview.loadUrl("http://app.transport-service.example/common/agreement");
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
		titleBar.setTitleName("注册协议");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cff8c00));
	}
}
