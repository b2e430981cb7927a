/*
 * Draws a vertical wheel whose rows come from an ArrayWheelAdapter and scrolls them by drag, fling
 * and snap-to-row. The float position tracks scrolling in item units. currentItem is position
 * rounded, and wrapped when cyclic, and changing-listeners are notified each time it changes. A
 * drag moves position through scrollBy. When the finger lifts, either a Scroller fling drives
 * scrollStep frame by frame or justify starts a short scroll to the nearest whole item. Once the
 * Scroller finishes while justifying, finishScrolling snaps position to currentItem and notifies
 * scrolling-listeners. The touching, scrolling and justifying flags decide which step scrollStep
 * takes next.
 */
package com.evtetec.carstransporteruser.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.views.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为当前项，拖动或甩动滚动，停下时对齐到最近的一项
 */
public class AbstractWheel extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/** 滚动位置，以项为单位；停下时等于 currentItem */
	private float position;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	/**
	 * The Scroller reports absolute y values from 0, so the last value is kept and only the change
	 * is fed to scrollBy each frame.
	 */
	private int lastScrollerY;
	private boolean touching;
	private boolean scrolling;
	private boolean justifying;
	/** 甩动、对齐动画的一帧 */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// Each frame applies only the change in scroller y, which moves position just as a
				// finger drag of that many pixels would.
				scrollBy(y - lastScrollerY);
				lastScrollerY = y;
				ViewCompat.postOnAnimation(AbstractWheel.this, this);
			} else if (justifying) {
				finishScrolling();
			} else if (!touching) {
				justify();
			}
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(getResources().getColor(R.color.ccccccc));
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int old = currentItem;
		int count = getItemsCount();
		// A shorter new adapter clamps the selection to its last row, or to 0 when it is empty.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		// 保留滚动中相对当前项的偏移
		position = currentItem + (position - Math.round(position));
		requestLayout();
		invalidate();
		if (old != currentItem) {
			notifyChanged(old, currentItem);
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围时：循环则取模，否则忽略。正在甩动或对齐时停下并通知滚动结束 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wrapping uses mod, so for 5 items -1 gives 4 and 7 gives 2.
			index = mod(index, count);
		}
		// This must be read before stopAnimation, because that call clears justifying and cancels
		// the scroller. If a finger is down, scrolling stays true and the drag carries on from the
		// new position.
		boolean animating = scrolling && !touching;
		stopAnimation();
		position = index;
		invalidate();
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, index);
		}
		if (animating) {
			// Jumping during a fling or justify ends that scroll, so scrolling-listeners still get
			// their finished call.
			finishScrolling();
		}
	}

	private void stopAnimation() {
		removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		justifying = false;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getTextSizePx() {
		return adapter != null ? adapter.getTextSizePx()
				: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// For example, 16 sp at density 2 is 32 px, which gives rows of 70 px after the cast
		// truncates.
		return (int) (getTextSizePx() * 2.2f);
	}

	private static int mod(int i, int n) {
		// Java's % keeps the sign of the dividend, so adding n again gives a non-negative result.
		// For example, mod(-1, 5) = ((-1) + 5) % 5 = 4.
		return ((i % n) + n) % n;
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(getTextSizePx());
		float maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			maxWidth = Math.max(maxWidth, textPaint.measureText(adapter.getItemText(i)));
		}
		// The width is the widest item text plus one text size of margin on each side, plus
		// padding. The height fits visibleItems rows exactly.
		int width = (int) (maxWidth + getTextSizePx() * 2) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// The two lines are half a row above and below the centre, so they frame the selected row.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		textPaint.setTextSize(getTextSizePx());
		// Moving the baseline by minus half of (ascent + descent) centres the glyphs vertically on
		// y.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
		int first = (int) Math.floor(position);
		// For example, with 5 visible items and position 7.4, first is 7 and half is 3, so rows 4
		// to 11 are tried. The extra row below covers the fractional offset while scrolling.
		int half = visibleItems / 2 + 1;
		for (int i = first - half; i <= first + half + 1; i++) {
			int index = i;
			if (cyclic) {
				index = mod(i, count);
			} else if (i < 0 || i >= count) {
				continue;
			}
			// Row i sits (i - position) rows from the centre. For example, position 7.4 puts row 8
			// at 0.6 of a row below it.
			float y = centerY + (i - position) * itemHeight;
			textPaint.setColor(getResources().getColor(
					Math.abs(i - position) < 0.5f ? R.color.c333333 : R.color.c999999));
			canvas.drawText(adapter.getItemText(index), centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// Events are always consumed, but with the view disabled or no items nothing scrolls.
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// This keeps parent scroll containers from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			touching = true;
			// A touch down stops any running fling or justify. scrolling stays true, so lifting
			// without moving still snaps to a row.
			stopAnimation();
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			lastTouchY = event.getY();
			if (dy != 0) {
				startScrolling();
				scrollBy(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// A units value of 1000 gives the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (scrolling) {
				// Only a real ACTION_UP faster than the system fling threshold flings. A cancel or
				// a slow release snaps to the nearest row instead. A tap with no movement never
				// set scrolling, so nothing happens.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
					lastScrollerY = 0;
					// The fling starts at y 0 with very wide limits, and scrollStep turns its y
					// changes into item moves. Halving the int limits leaves room so values don't
					// overflow.
					scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
					ViewCompat.postOnAnimation(this, scrollStep);
				} else {
					justify();
				}
			}
			break;
		}
		return true;
	}

	/** 手指下移 dy 像素：显示前面的项 */
	private void scrollBy(float dy) {
		int count = getItemsCount();
		// Moving the finger down (positive dy) lowers position and shows earlier rows. For
		// example, with 70 px rows, dy 35 lowers position by 0.5.
		position -= dy / getItemHeight();
		if (!cyclic) {
			if (position < 0 || position > count - 1) {
				// Outside cyclic mode, position is clamped to the first and last items. A fling
				// that reaches an edge is stopped so it doesn't keep pushing.
				position = Math.max(0, Math.min(count - 1, position));
				scroller.forceFinished(true);
			}
		}
		// Rounding makes the selection switch halfway between rows, so 2.49 selects 2 and 2.5
		// selects 3.
		int item = Math.round(position);
		if (cyclic) {
			item = mod(item, count);
		}
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			notifyChanged(old, item);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 滚到最近一项的正中 */
	private void justify() {
		// This is the fractional offset in pixels. For example, position 2.3 with 70 px rows gives
		// 21, and scrolling by 21 lowers position by 0.3 to 2.0. Position 2.7 gives -21 and moves
		// up to 3.0.
		int distance = (int) ((position - Math.round(position)) * getItemHeight());
		// An offset under one pixel truncates to 0, so the scroll ends at once and finishScrolling
		// removes the leftover fraction.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, 200);
		ViewCompat.postOnAnimation(this, scrollStep);
	}

	private void finishScrolling() {
		justifying = false;
		scrolling = false;
		// Snapping to currentItem removes any leftover fraction from pixel truncation in justify.
		position = currentItem;
		invalidate();
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
