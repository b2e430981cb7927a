package com.evtetec.carstransporteruser.activity.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.widget.TitleBar;

/**
 * 支付协议页面（确认下单页的《支付协议》链接），显示服务器上的协议网页
 */
public class PaymentAgreementActivity extends AbsActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		webView = (WebView) findViewById(R.id.protocol_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl("http://api.autotransport.example/common/paymentagreement");
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("支付协议");
		((TextView) titleBar.findViewById(R.id.title_name)).setTextColor(getResources().getColor(R.color.black));
		titleBar.setLeftActionImage(R.drawable.com_icon_back_black);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf7f7f7));
	}
}
