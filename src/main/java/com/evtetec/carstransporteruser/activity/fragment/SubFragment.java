/*
 * Base fragment that slides its view in from the right edge when it starts and offers animations
 * that slide it back to x = 0 or out to the right edge. Subclasses must set the package-private
 * view and screenWidth fields before onStart runs. Each new animation cancels the one before it,
 * so only one runs at a time. It also takes every touch on the view and reports it to an optional
 * TouchBackListener.
 */
package com.evtetec.carstransporteruser.activity.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.evtetec.carstransporteruser.activity.TouchBackListener;

/**
 * Fragment基类
 * */
@SuppressLint("NewApi")
public class SubFragment extends Fragment implements View.OnTouchListener{
	private int _xDelta;
	/**
	 * The base time in milliseconds. When withVel is set, it is scaled by the share of the screen
	 * width still to travel.
	 */
	private int duration = 170;
	int screenWidth;
	VelocityTracker tracker;
	View view;
	ObjectAnimator animator;
	private TouchBackListener mTouchBackListener;
	@Override
	public void onStart() 
	{
		// The view starts at screenWidth and moves to 0. The duration that stays in effect is the
		// 500 ms set just after.
		animator = ObjectAnimator
				.ofFloat(view, "x", screenWidth, 0f);
		animator.setDuration((long) (duration * view.getX() / screenWidth));
		animator.setDuration(500);
		animator.start();

		super.onStart();
	}
	/**
	 * 根据x速度回退或退出
	 * @param vel x速度
	 */
	private void animateFromVelocity(float vel) {
		if (vel > 0) {
			if (view.getX() < screenWidth / 2
					&& vel * duration / 1000 + view.getX() < screenWidth) {
				animateBack(false);
			} else {
				animateFinish(true);
			}
		} else {
			if (view.getX() > screenWidth / 2
					&& vel * duration / 1000 + view.getX() > screenWidth / 2) {
				animateFinish(false);
			} else {
				animateBack(true);
			}
		}
	}

	private void cancelPotentialAnimation() {
		if (animator != null) {
			// Listeners are removed before cancel, because ObjectAnimator reports a cancel to its
			// end listeners as well.
			animator.removeAllListeners();
			animator.cancel();
		}
	}

	/**
	 * 回退动画
	 * 
	 * @param withVel
	 */
	protected void animateBack(boolean withVel) 
	{
		cancelPotentialAnimation();
		animator = ObjectAnimator.ofFloat(view, "x", view.getX(), 0f);
		if (withVel) {
			// Time scales with the distance to 0: at x = 540 on a width of 1080, 170 * 540 / 1080
			// gives 85 ms.
			animator.setDuration((long) (duration * view.getX() / screenWidth));
		} else {
			animator.setDuration(duration);
		}
		animator.start();

	}

	/**
	 * 终止
	 * @param withVel
	 */
	public void animateFinish(boolean withVel) 
	{
		cancelPotentialAnimation();
		animator = ObjectAnimator
				.ofFloat(view, "x", view.getX(),
						screenWidth);
		if (withVel) {
			// Time scales with the distance to the right edge: at x = 270 on a width of 1080, 170
			// * 810 / 1080 = 127.5, cast down to 127 ms.
			animator.setDuration((long) (duration * (screenWidth - view.getX()) / screenWidth));
		} else {
			animator.setDuration(duration);
		}
		animator.start();

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mTouchBackListener!=null) {
			mTouchBackListener.onTouchBackListener();
		}
		// Returning true takes every touch event, so none reach the views under this fragment.
		return true;
	}
	public TouchBackListener getmTouchBackListener() {
		return mTouchBackListener;
	}
	public void setmTouchBackListener(TouchBackListener mTouchBackListener) {
		this.mTouchBackListener = mTouchBackListener;
	}
}
