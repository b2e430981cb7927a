package com.evtetec.carstransporteruser;

import android.os.Handler;
import android.os.Looper;

import com.evtetec.carstransporteruser.application.App;
import com.evtetec.carstransporteruser.utils.AsyncHttpCilentUtil;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * loopj 1.4.4 hands a response to the main thread through a handler that holds the app's
 * response handler by a weak reference only: a garbage collection between the answer and the main
 * looper's next turn drops the callback. Under Robolectric the main thread is often busy for a
 * while (building screens), so this happens. The shared client's requests are kept here until the
 * main looper has run the messages they sent.
 */
public final class KeepCallbacks {

	public static void install() {
		AsyncHttpCilentUtil.getInstance(App.getApp()).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			private final Set<Runnable> running = ConcurrentHashMap.newKeySet();

			@Override
			protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
				running.add(request);
				return new FutureTask<T>(request, value) {
					@Override
					protected void done() {
						// posted after the request's own messages, so it runs after them
						new Handler(Looper.getMainLooper()).post(() -> running.remove(request));
					}
				};
			}
		});
	}

	private KeepCallbacks() {
	}
}
