/*
 * FragmentActivity base that mirrors AbsActivity: a WindowWrapper made in the constructor receives
 * every lifecycle callback after super. Content view, navigation, progress and image loading all
 * go through that wrapper. It also reports resume and pause to Umeng analytics. onCreate sets app
 * and blockedPrograss, so subclasses must call super.onCreate before using them.
 */
package com.evtetec.carstransporteruser.application;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evtetec.carstransporteruser.view.BlockedPrograss;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public abstract class AbsFragmentActivity extends FragmentActivity implements
		IWindow {

	private static final String TAG = "AbsFragmentActivity";

	protected App app;

	protected BlockedPrograss blockedPrograss;

	// 窗口对象
	private WindowWrapper mWindowWrapper;

	// 初始化窗体
	public AbsFragmentActivity() {
		initWindow();
	}

	// 初始化窗体
	private void initWindow() {
		mWindowWrapper = new WindowWrapper(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindowWrapper.onCreate(savedInstanceState);
		// This is assigned after the wrapper's onCreate, so app is null while that call runs. The
		// cast fails unless the application object is an App.
		app = (App) getApplicationContext();
		blockedPrograss = new BlockedPrograss(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mWindowWrapper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mWindowWrapper.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWindowWrapper.onResume();
		 // Umeng pairs each onResume with the matching onPause of the same Activity to measure
		 // time on screen, so the two calls must stay together.
		 MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWindowWrapper.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWindowWrapper.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		mWindowWrapper.setContentView(this, layoutResID);
	}

	// 本类已经实现的接口
	@Override
	public Activity getActivityZ() {
		return this;
	}

	public AbsApplication getApplicationZ() {
		return mWindowWrapper.getApplication();
	}

	// 接口函数实现
	@Override
	public void onBackAction() {
	}

	@Override
	public void onGoAction() {
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
	}


	// -----------------其他函数集-------------
	public void doActivity(Class<?> cls) {
		mWindowWrapper.doActivity(this, cls);
	}

	public void doActivity(Class<?> cls, Bundle bundle) {
		mWindowWrapper.doActivity(this, cls, bundle);
	}

	// 判断网络是否可用
	protected boolean checkNet() {
		return app.checkNet();
	}

	/**
	 * 显示进度
	 */
	public void showProgress() {
		mWindowWrapper.showProgress();
	}

	/**
	 * 隐藏进度
	 */
	public void hideProgress() {
		mWindowWrapper.hideProgress();
	}

	/**
	 * 获得图片加载器
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {

		return mWindowWrapper.getImageLoader();
	}
}
