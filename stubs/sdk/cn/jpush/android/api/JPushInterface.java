/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which is not served here.
 * It keeps the alias and tags in memory and answers their callback as the push service would;
 * no message is ever pushed. Only the members the app calls, plus getAlias() for tests.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Keeps the alias and tags in static fields, stores them only after init, and posts results to the
 * main looper.
 */
public class JPushInterface {

	/** Intent extra: the id of the opened notification. */
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	/** Intent extra: the JSON extras of the opened notification. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean initialized;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Does nothing here, whereas the JPush SDK reports the opened notification.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/**
	 * Sets the alias and tags and reports 0 (success) on the main thread; 6002 (timeout) when
	 * init was never called.
	 */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		final int code = initialized ? 0 : 6002;
		if (code == 0) {
			alias = newAlias;
			tags = newTags;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, newAlias, newTags);
				}
			});
		}
	}

	/** The alias last set, for tests. */
	public static String getAlias() {
		return alias;
	}
}
