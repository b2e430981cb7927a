/*
 * Shows a protocol web page in a WebView under a title bar; the title and page address are fixed
 * when the object is built. The system creates activities through the public no-argument
 * constructor, so each subclass passes its own pair from its own no-argument constructor through
 * the protected one.
 */
package com.evtetec.carstransporteruser.activity.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 运输协议页面（确认下单页的《运输协议》链接），显示服务器上的协议网页
 */
public class TransportProtocolActivity extends AbsActivity {
	private WebView webView;
	private final String title;
	private final String url;

	public TransportProtocolActivity() {
		this("运输协议", "http://api.autotransport.example/common/transportprotocol");
	}

	/** 同样的协议页面，换标题和网页地址 */
	protected TransportProtocolActivity(String title, String url) {
		this.title = title;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		webView = (WebView) findViewById(R.id.protocol_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same view, so navigation stays inside the page instead
				// of going to a browser.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(title);
		((TextView) titleBar.findViewById(R.id.title_name)).setTextColor(getResources().getColor(R.color.black));
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf7f7f7));
	}
}
