/*
 * Fragment counterpart of AbsActivity, in which a WindowWrapper created in the constructor
 * receives each lifecycle callback after super. Navigation, progress and image loading are
 * delegated to that wrapper. Unlike AbsActivity, the back and go actions do nothing by default,
 * and a title bar is added on request through installTitleBar.
 */
package com.evtetec.carstransporteruser.application;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evtetec.carstransporteruser.widget.TitleBar;
import com.evtetec.carstransporteruser.widget.TitleBarInstall;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbsFragment extends Fragment implements IWindow {

	private static final String TAG = "AbsFragment";

	protected App app;

	// 窗口对象
	private WindowWrapper mWindowWrapper;

	// 初始化窗体
	public AbsFragment() {
		initWindow();
	}

	// 初始化窗体
	private void initWindow() {
		mWindowWrapper = new WindowWrapper(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindowWrapper.onCreate(savedInstanceState);
		// getActivity() is non-null here because onCreate runs after the fragment is attached. The
		// wrapper's onCreate runs before app is assigned, so app is still null during that call.
		app = (App) getActivity().getApplicationContext();
	}

	@Override
	public void onStart() {
		super.onStart();
		mWindowWrapper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		mWindowWrapper.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWindowWrapper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWindowWrapper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWindowWrapper.onDestroy();
	}

	@Override
	public void onGoAction() {
	}

	@Override
	public void onBackAction() {
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
	}

	public View installTitleBar(int layoutid) {
		// The wrapper is handed the bar itself, while the caller receives the bar's parent cast to
		// View.
		TitleBar tb = TitleBarInstall.install(this, layoutid);
		mWindowWrapper.initTitleBar(tb);
		return (View) tb.getParent();
	}

	
	public void doActivity(Class<?> cls) {
		// Uses the host activity, so a call made while the fragment is detached passes null to the
		// wrapper.
		mWindowWrapper.doActivity(getActivity(), cls);
	}

	public void doActivity(Class<?> cls, Bundle bundle) {
		mWindowWrapper.doActivity(getActivity(), cls, bundle);
	}

	// 接口函数实现
	@Override
	public Fragment getActivityZ() {
		return this;
	}

	public AbsApplication getApplicationZ() {
		return mWindowWrapper.getApplication();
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
