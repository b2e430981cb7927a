/*
 * Turns touches into changes of totalScrollY and draws the rows around it. A fling schedules
 * InertiaTimerTask and a release without one schedules SmoothScrollTimerTask, both on a daemon
 * Timer. The handler brings their messages back to the view's thread. task holds at most one job,
 * and touch-down, a new scroll or setCurrentItem cancels it first.
 */
package com.evtetec.carstransporteruser.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evtetec.carstransporteruser.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滾輪控件：豎直滾動的文字列表，中間一行是選中項。
 * 手指拖動直接改 totalScrollY；快速滑動交給 InertiaTimerTask 減速，停下後 SmoothScrollTimerTask
 * 把最近的一項對齊到中間，對齊完成時回調 OnItemSelectedListener。
 * totalScrollY 是相對 initPosition 的偏移，每項高 maxTextHeight * 1.4。
 */
public class WheelView extends View {

	// 計時任務發給 handler 的消息
	static final int MSG_INVALIDATE = 1000;
	static final int MSG_SMOOTH_SCROLL = 2000;
	static final int MSG_ITEM_SELECTED = 3000;

	/**
	 * Row height is text height times this, so 50 px text gives 70 px rows.
	 */
	private static final float LINE_SPACING = 1.4F;
	// 可見行數，取單數讓選中項在正中
	private static final int ITEMS_VISIBLE = 7;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the view. Its cases
	 * run there even when a timer thread sends the message.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INVALIDATE:
				invalidate();
				break;
			case MSG_SMOOTH_SCROLL:
				smoothScroll();
				break;
			case MSG_ITEM_SELECTED:
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(getCurrentItem());
				}
				break;
			}
		}
	};

	/**
	 * Left package-private so InertiaTimerTask and SmoothScrollTimerTask, which are in this
	 * package and receive this view, can reach the scroll state.
	 */
	int initPosition;
	boolean isLoop;
	float maxTextHeight;
	int totalScrollY;

	private List<String> items = new ArrayList<String>();
	private OnItemSelectedListener onItemSelectedListener;
	private final Paint paintOuterText;
	private final Paint paintCenterText;
	private final Paint paintIndicator;
	private final GestureDetector gestureDetector;
	private final Timer timer = new Timer(true);
	private TimerTask task;
	private float previousY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
		paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOuterText.setColor(0xffa8a8a8);
		paintOuterText.setTextSize(textSize);
		paintOuterText.setTextAlign(Paint.Align.CENTER);
		paintCenterText = new Paint(paintOuterText);
		paintCenterText.setColor(0xff2a2a2a);
		paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintIndicator.setColor(0xffd5d5d5);
		Paint.FontMetrics fm = paintCenterText.getFontMetrics();
		maxTextHeight = fm.descent - fm.ascent;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrollBy(velocityY);
				return true;
			}
		});
	}

	/**
	 * Keeps the caller's list without copying and leaves initPosition and totalScrollY unchanged,
	 * so a shorter list can make getCurrentItem clamp.
	 */
	public void setItems(List<String> items) {
		this.items = items;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		isLoop = cyclic;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * Cancels the running task first so it cannot move the wheel after the reset; position is not
	 * range-checked.
	 */
	public final void setCurrentItem(int position) {
		cancelFuture();
		initPosition = position;
		totalScrollY = 0;
		invalidate();
	}

	/**
	 * 離中間最近的一項
	 */
	public final int getCurrentItem() {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		// For example, with initPosition 2, row 70 and totalScrollY 100, 100/70 rounds to 1,
		// giving 3.
		int position = initPosition + Math.round(totalScrollY / itemHeight());
		if (isLoop) {
			// Wraps into range, so -1 with 5 items becomes 4.
			return (position % count + count) % count;
		}
		return Math.max(0, Math.min(count - 1, position));
	}

	public int getItemsCount() {
		return items.size();
	}

	public void cancelFuture() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	private float itemHeight() {
		return maxTextHeight * LINE_SPACING;
	}

	/**
	 * 把最近的一項滾到正中
	 */
	void smoothScroll() {
		cancelFuture();
		float itemHeight = itemHeight();
		// Gives the offset past the last row boundary, kept in [0, row) even for negative totals,
		// so -100 with row 70 gives 40.
		float remainder = (totalScrollY % itemHeight + itemHeight) % itemHeight;
		// Moves to whichever boundary is nearer. A remainder of 40 is over half of 70, so offset
		// 30 takes -100 to -70; a total of 100 gives remainder 30 and offset -30, landing on 70.
		int offset = Math.round(remainder > itemHeight / 2 ? itemHeight - remainder : -remainder);
		task = new SmoothScrollTimerTask(this, offset);
		timer.schedule(task, 0, 10);
	}

	/**
	 * 快速滑動後按速度慣性滾動
	 */
	void scrollBy(float velocityY) {
		cancelFuture();
		task = new InertiaTimerTask(this, velocityY);
		timer.schedule(task, 0, 5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * ITEMS_VISIBLE);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		// 滾過的整項數和不足一項的部分
		int change = (int) Math.floor(totalScrollY / itemHeight);
		float offset = totalScrollY - change * itemHeight;
		int current = initPosition + change;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
		Paint.FontMetrics fm = paintCenterText.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Draws one extra row beyond each edge, with k from -4 to 4, so rows sliding in are
		// painted.
		for (int k = -ITEMS_VISIBLE / 2 - 1; k <= ITEMS_VISIBLE / 2 + 1; k++) {
			int index = current + k;
			if (isLoop) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + k * itemHeight - offset;
			// Only the row within half a row of the centre gets the dark paint.
			Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
			canvas.drawText(items.get(index), getWidth() / 2f, y + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed every event first; with SimpleOnGestureListener it returns true only where onFling
		// handled the gesture.
		boolean flung = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelFuture();
			previousY = event.getRawY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses raw screen Y, so moving the finger up raises totalScrollY; the int cast drops
			// each event's fraction of a pixel.
			totalScrollY += (int) (previousY - event.getRawY());
			previousY = event.getRawY();
			if (!isLoop) {
				// 不循環時不能拖過第一項和最後一項
				float itemHeight = itemHeight();
				// For example, with initPosition 2, 5 items and row 70, the drag stays within -140
				// to 140.
				int top = (int) (-initPosition * itemHeight);
				int bottom = (int) ((getItemsCount() - 1 - initPosition) * itemHeight);
				totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
			}
			invalidate();
			break;
		default:
			// 抬手：快速滑動已交給慣性任務，否則直接對齊
			if (!flung) {
				smoothScroll();
			}
			break;
		}
		return true;
	}
}
