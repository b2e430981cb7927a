/*
 * Lazily builds one shared AsyncHttpClient with a 15-second timeout and a pool that wraps every
 * request. Each request stays in requests until a main-thread post removes it after it has run.
 */
package com.evtetec.carstransporteruser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局共用的网络请求客户端
 */
public class AsyncHttpCilentUtil {

	private static final int TIMEOUT = 15 * 1000;

	private static AsyncHttpClient client;

	// loopj 1.4.4 只弱引用回调对象：请求结束后、回调在主线程执行前可能被回收，回调就丢了。
	// 请求（连同回调）在这里保留到主线程处理完它的回调为止。
	private static final Set<Runnable> requests = Collections.synchronizedSet(new HashSet<Runnable>());

	/**
	 * synchronized so concurrent first calls build only one client; context is not used.
	 */
	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
			// No core threads, an unbounded maximum and a SynchronousQueue mean each request
			// starts at once on a new or idle thread. Idle threads exit after 60 s.
			client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>()) {
				@Override
				public Future<?> submit(final Runnable request) {
					requests.add(request);
					return super.submit(new Runnable() {
						@Override
						public void run() {
							try {
								request.run();
							} finally {
								// In finally, so removal is also posted when the request throws.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										requests.remove(request);
									}
								});
							}
						}
					});
				}
			});
		}
		return client;
	}

	private AsyncHttpCilentUtil() {
	}
}
