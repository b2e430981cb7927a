package com.evtetec.carstransporteruser.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.carstransporteruser.R;

/**
 * 行可左滑的列表。每行根布局是 FrameLayout：底下是 @id/back（滑开后露出的按钮），
 * 上面是 @id/front（行内容）。左滑把前视图移开 (宽度 - offsetLeft) 像素，露出后视图。
 */
public class SwipeListView extends ListView {

	private static final int SWIPE_MODE_NONE = 0;
	private static final int SWIPE_MODE_BOTH = 1;
	private static final int SWIPE_MODE_LEFT = 3;
	private static final int SWIPE_ACTION_DISMISS = 1;

	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = 0;
	private int offsetLeft = 0;
	private long animationTime = 200;
	private boolean swipeOpenOnLongPress = true;
	private BaseSwipeListViewListener swipeListViewListener;

	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY;
	private View downFront;
	private boolean swiping;
	private float startTranslation;
	/** 当前滑开的前视图，没有则为 null */
	private View openedFront;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
		// 新加入的行：前视图接管点击和长按
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				View front = child.findViewById(R.id.front);
				if (front != null) {
					front.setOnClickListener(frontClickListener);
					front.setOnLongClickListener(frontLongClickListener);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		// 回收的行恢复原位
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				View front = view.findViewById(R.id.front);
				if (front != null) {
					front.animate().cancel();
					front.setTranslationX(0);
					if (front == openedFront) {
						openedFront = null;
					}
				}
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		swipeListViewListener = listener;
	}

	/** 0 不可滑动；1、3 可向左滑开 */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** 0 左滑露出后视图；1 左滑移除该行 */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** 滑开后前视图仍留在屏幕上的宽度（像素） */
	public void setOffsetLeft(int offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	/** 把第 position 行滑回原位 */
	public void closeAnimate(int position) {
		View front = frontAt(position);
		if (front != null) {
			moveFront(front, 0);
		}
	}

	/** 收起第 position 行，完成后回调 onDismiss */
	public void dismiss(final int position) {
		final View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			performDismiss(position);
			return;
		}
		final ViewGroup.LayoutParams lp = row.getLayoutParams();
		final int originalHeight = lp.height;
		ValueAnimator animator = ValueAnimator.ofInt(row.getHeight(), 1).setDuration(animationTime);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				row.setLayoutParams(lp);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				performDismiss(position);
				lp.height = originalHeight;
				row.setLayoutParams(lp);
			}
		});
		animator.start();
	}

	private void performDismiss(int position) {
		View front = frontAt(position);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(0);
		}
		if (front == openedFront) {
			openedFront = null;
		}
		if (swipeListViewListener != null) {
			swipeListViewListener.onDismiss(new int[] { position });
		}
	}

	private View frontAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(R.id.front);
	}

	private int openDistance() {
		return Math.max(getWidth() - offsetLeft, 0);
	}

	/** 前视图动画移到 translationX = x；x 为 0 即关闭 */
	private void moveFront(View front, float x) {
		if (x == 0 && front == openedFront) {
			openedFront = null;
		} else if (x != 0) {
			if (openedFront != null && openedFront != front) {
				moveFront(openedFront, 0);
			}
			openedFront = front;
		}
		front.animate().translationX(x).setDuration(animationTime).setListener(null);
	}

	private void open(final View front) {
		if (swipeActionLeft == SWIPE_ACTION_DISMISS) {
			front.animate().translationX(-getWidth()).setDuration(animationTime)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							front.animate().setListener(null);
							int position = getPositionForView(front);
							if (position != INVALID_POSITION) {
								dismiss(position);
							}
						}
					});
		} else {
			moveFront(front, -openDistance());
		}
	}

	private final OnClickListener frontClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 已滑开的行点一下先关上
			if (v == openedFront) {
				moveFront(v, 0);
				return;
			}
			int position = getPositionForView(v);
			if (position != INVALID_POSITION && swipeListViewListener != null) {
				swipeListViewListener.onClickFrontView(position);
			}
		}
	};

	private final OnLongClickListener frontLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (!swipeOpenOnLongPress || swipeMode == SWIPE_MODE_NONE) {
				return false;
			}
			open(v);
			return true;
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping) {
			if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
				// 列表自己在跟踪这次触摸，先取消它
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			} else {
				return super.onTouchEvent(ev);
			}
		}
		velocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float x = startTranslation + ev.getX() - downX;
			downFront.setTranslationX(Math.max(-openDistance(), Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			boolean open;
			if (Math.abs(velocity) > minFlingVelocity) {
				open = velocity < 0;
			} else {
				open = downFront.getTranslationX() < -openDistance() / 2f;
			}
			if (open) {
				open(downFront);
			} else {
				moveFront(downFront, 0);
			}
			endSwipe();
			break;
		case MotionEvent.ACTION_CANCEL:
			moveFront(downFront, downFront == openedFront ? -openDistance() : 0);
			endSwipe();
			break;
		}
		return true;
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		downFront = null;
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			downFront = frontAt(position);
		}
		// 按到别的行时，关上已滑开的行
		if (openedFront != null && openedFront != downFront) {
			moveFront(openedFront, 0);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.clear();
		velocityTracker.addMovement(ev);
	}

	/** 横向移动超过阈值时开始滑动：未滑开的行只能向左，已滑开的行两个方向都行 */
	private boolean startSwipe(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		if (downFront == null || swipeMode == SWIPE_MODE_NONE) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		boolean leftAllowed = swipeMode == SWIPE_MODE_LEFT || swipeMode == SWIPE_MODE_BOTH;
		if (downFront != openedFront && !(dx < 0 && leftAllowed)) {
			return false;
		}
		swiping = true;
		downX = ev.getX();
		startTranslation = downFront.getTranslationX();
		downFront.animate().cancel();
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	private void endSwipe() {
		swiping = false;
		downFront = null;
	}
}
