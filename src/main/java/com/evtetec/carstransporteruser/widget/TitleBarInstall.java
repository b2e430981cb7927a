/*
 * Wraps a screen's layout in a vertical LinearLayout with a TitleBar on top, so that the layout
 * fills the height below the bar. The activity form also makes that wrapper the content view.
 * Every form returns the bar, and the bar's parent is the wrapper.
 */
package com.evtetec.carstransporteruser.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 把标题栏装在界面布局上方
 */
public class TitleBarInstall {

	public static TitleBar install(Activity activity, int layoutResID) {
		TitleBar titleBar = install((Context) activity, layoutResID);
		activity.setContentView((ViewGroup) titleBar.getParent());
		return titleBar;
	}

	public static TitleBar install(Fragment fragment, int layoutResID) {
		return install((Context) fragment.getActivity(), layoutResID);
	}

	private static TitleBar install(Context context, int layoutResID) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TitleBar titleBar = new TitleBar(context);
		root.addView(titleBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(layoutResID, root, true);
		// Child 0 is the bar, so child 1 is the first view inflated. Height 0 with weight 1 makes
		// it take whatever height the bar leaves.
		root.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return titleBar;
	}

	private TitleBarInstall() {
	}
}
