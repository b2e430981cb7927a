/*
 * Shares window plumbing between an Activity or a support Fragment that implements IWindow.
 * Lifecycle hooks hand an Activity host to AppManager and skip Fragments. Navigation, title bar
 * wiring and the progress dialog branch on what getActivityZ returns, so a host routes those calls
 * through this wrapper.
 */
package com.evtetec.carstransporteruser.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.inject.Inject;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.evtetec.carstransporteruser.widget.TitleBarInstall;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 窗口相关的管理类，对Activity和Fragment都是适用的。
 */
public class WindowWrapper {
	private IWindow mWindow;
	
	@Inject
	private ImageLoader mImageLoader;
	@Inject
	private AbsApplication mAbsApplication;
	@Inject
	private AppManager mAppManager;
	
	public WindowWrapper(IWindow window){
		// Both objects are injected before mWindow is set, and the @Inject fields are later read
		// without null checks.
		GuicerLoader.inject(this);
		GuicerLoader.inject(window);
		mWindow = window;
	}
	
	/**
	 * Registration here pairs with removeActivity in onDestroy; a Fragment host is never
	 * registered.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Object activity = mWindow.getActivityZ();
		if (activity instanceof Activity) {
			mAppManager.addActivity((Activity) activity);
		}
	}
	
	public AbsApplication getApplication(){
		return mAbsApplication;
	}
	
	public void onStart() {
		Object activity = mWindow.getActivityZ();
		if (activity instanceof Activity) {
			mAppManager.startActivity((Activity) activity);
		}
	}
	
	public void onStop() {
		Object activity = mWindow.getActivityZ();
		if (activity instanceof Activity) {
			mAppManager.stopActivity((Activity) activity);
		}
	}
	
	public void onDestroy() {
		Object activity = mWindow.getActivityZ();
		if (activity instanceof Activity) {
			mAppManager.removeActivity((Activity) activity);
		}
	}
	
	public void onResume() {
	}
	
	public void onPause() {
	}
	
	public void doActivity(Context context, Class<?> cls) {
		doActivity(context, cls, new Bundle());
	}
	
	/**
	 * Builds an explicit Intent for cls. The two-argument form passes an empty Bundle.
	 */
	public void doActivity(Context context, Class<?> cls, Bundle extras) {
		Intent i = new Intent();
		i.setClass(context, cls);
		i.putExtras(extras);
		startActivity(mWindow.getActivityZ(), i);
	}
	
	private void startActivity(Object obj, Intent intent) {
		// A host that is neither type makes this a silent no-op.
		if (obj instanceof Activity) {
			((Activity) obj).startActivity(intent);
		} else if (obj instanceof Fragment) {
			((Fragment) obj).startActivity(intent);
		}
	}

	
	public void setContentView(Activity activity, int layoutResID) {
		TitleBar titleBar = TitleBarInstall.install(activity, layoutResID);
		initTitleBar(titleBar);
	}
	
	

	

	public void initTitleBar(TitleBar titleBar) {
		mWindow.initTitleBar(titleBar);
		// The host configures the bar first. Then the right action maps to onGoAction and the left
		// to onBackAction.
		titleBar.setOnActionChangedListener(new TitleBar.OnActionChangedListener() {
			
			@Override
			public void onRightActionChanged() {
				mWindow.onGoAction();
			}
			
			@Override
			public void onLeftActionChanged() {
				mWindow.onBackAction();
			}
		});
	}
	public void showProgress() {
		Object obj = mWindow.getActivityZ();
		if (obj instanceof Activity) {
			mAbsApplication.showProgressDialog((Activity) obj);
		} else if (obj instanceof Fragment) {
			// A Fragment shows the dialog over its host Activity.
			mAbsApplication.showProgressDialog(((Fragment)obj).getActivity());
		}
	}

	public void hideProgress() {
		// No host check is needed here, since dismissal goes straight to the application.
		mAbsApplication.dismissProgressDialog();
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
}
