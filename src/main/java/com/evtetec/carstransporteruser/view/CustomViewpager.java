/*
 * A ViewPager subclass that only passes its constructors through, so it behaves exactly like the
 * stock ViewPager.
 */
package com.evtetec.carstransporteruser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 运单栏目的ViewPager，在布局里与PagerSlidingTabStrip一起使用
 */
public class CustomViewpager extends ViewPager {

	public CustomViewpager(Context context) {
		super(context);
	}

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
