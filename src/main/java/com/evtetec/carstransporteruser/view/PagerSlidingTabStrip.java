/*
 * Builds one equal-width text tab per page of the bound ViewPager, highlights the selected tab and
 * draws a 2 dp bar under it. setViewPager stores the pager, listens for page changes and builds
 * the tabs. Both tab clicks and page swipes go through select, which stores currentPosition,
 * recolours the tabs, scrolls the strip and invalidates so that onDraw places the bar under the
 * matching child. The tabs are built only in setViewPager, so a later change in page count is not
 * reflected.
 */
package com.evtetec.carstransporteruser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.carstransporteruser.R;

/**
 * ViewPager上方的栏目条：每页一个标签（标题取自适配器的getPageTitle），
 * 点击标签切换页面，当前页的标签高亮并在下方画一条指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the weighted tabs stretch across the whole width instead of
		// collapsing to their content width.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator bar is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(getResources().getColor(R.color.cff8c00));
		indicatorPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 绑定ViewPager，按适配器当前的页数建立标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any page-change listener already set on the pager, because
		// setOnPageChangeListener holds only one listener.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A pager with no adapter gives zero tabs, and select then finds no child to scroll to or
		// draw under.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The loop index is copied into a final local so each click listener keeps its own
			// page number.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}
		// This applies the highlight and bar to the pager's current page right after the tabs are
		// built.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == position ? R.color.cff8c00 : R.color.c333333));
		}
		// The child is null when position is outside the built tabs, and then no scroll happens.
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft(), 0);
		}
		// Invalidating makes onDraw run again, so the bar moves to the new tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			int height = getHeight();
			// The bar spans the tab's left to right edges along the bottom indicatorHeight pixels
			// of the strip.
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
		}
	}
}
