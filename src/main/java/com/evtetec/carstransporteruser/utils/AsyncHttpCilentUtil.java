package com.evtetec.carstransporteruser.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 全局共用的网络请求客户端
 */
public class AsyncHttpCilentUtil {

	private static final int TIMEOUT = 15 * 1000;

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
		}
		return client;
	}

	private AsyncHttpCilentUtil() {
	}
}
