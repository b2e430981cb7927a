/*
 * Application subclass whose lifecycle hooks only call through. Its static isFirst flag is shared
 * across the process and returns to true only when the process restarts.
 */
package com.evtetec.carstransporteruser.application;

import android.app.Application;

/**
 * Application基类
 */
public class AppApplication extends Application {

	// 是否第一次加载运单列表
	public static boolean isFirst = true;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
