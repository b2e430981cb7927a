/*
 * Shows the splash layout for a fixed delay and then replaces itself with AdvActivity. onDestroy
 * removes the pending post, so leaving this screen early never opens the next page.
 */
package com.evtetec.carstransporteruser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evtetec.carstransporteruser.R;

/**
 * 启动页：冷启动的入口（程序被杀死后各界面也回到这里），显示片刻后进入启动广告页AdvActivity
 */
public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before moving on.
	 */
	private static final long SPLASH_TIME = 1500;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mHandler.postDelayed(toAdv, SPLASH_TIME);
	}

	private Runnable toAdv = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, AdvActivity.class));
			finish();
		}
	};

	/**
	 * 启动页上按返回键则不再进入下一页
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(toAdv);
	}
}
