/*
 * Base fragment for panels that slide in from the right and can slide out again. Subclasses set
 * view and screenWidth in onCreateView. onStart animates view's x from screenWidth to 0.
 * animateBack and animateFinish slide it to 0 or to screenWidth, and each first cancels the
 * animation before it. onTouch takes every touch on the panel and tells the TouchBackListener.
 */
package com.evtetec.carstransporteruser.activity.departcar.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

@SuppressLint("NewApi")
public class SubFragment extends Fragment implements View.OnTouchListener {
	View view;
	int screenWidth;
	private int _xDelta;
	ObjectAnimator animator;
	VelocityTracker tracker;
	private int duration = 170;

	@Override
	public void onStart() {
		// view must already be set by the subclass's onCreateView; the slide runs over 500 ms.
		animator = ObjectAnimator.ofFloat(view, "x",
				new float[] { screenWidth, 0 });
		animator.setDuration((long) (duration * view.getX() / screenWidth));
		animator.setDuration(500);
		animator.start();
		super.onStart();
	}

	private void animateFromVelocity(float v) {
		if (v > 0) {
			if (view.getX() < screenWidth / 2
					&& v * duration / 1000 + view.getX() < screenWidth) {
				animateBack(false);
			} else {
				animateFinish(true);
			}
		} else {
			if (view.getX() > screenWidth / 2
					&& v * duration / 1000 + view.getX() > screenWidth / 2) {
				animateFinish(false);
			} else {
				animateBack(true);
			}
		}
	}

	private void cancelPotentialAnimation() {
		if (animator != null) {
			// Listeners are removed first so the cancelled animation does not deliver its cancel
			// and end callbacks to them.
			animator.removeAllListeners();
			animator.cancel();
		}
	}

	protected void animateBack(boolean withVel) {
		cancelPotentialAnimation();
		animator = ObjectAnimator.ofFloat(view, "x", new float[] {
				view.getX(), 0 });
		// With screenWidth 1080 and x 540, the scaled duration is 170 * 540 / 1080 = 85 ms;
		// otherwise the fixed 170 ms is used.
		if (withVel)
			animator.setDuration((long) (duration * view.getX() / screenWidth));
		else
			animator.setDuration((long) duration);
		animator.start();
	}

	public void animateFinish(boolean withVel) {
		cancelPotentialAnimation();
		animator = ObjectAnimator.ofFloat(view, "x", new float[] {
				view.getX(), screenWidth });
		// Scales by the distance still left to travel: with screenWidth 1080 and x 540 this is 170
		// * 540 / 1080 = 85 ms.
		if (withVel)
			animator.setDuration((long) (duration * (screenWidth - view
					.getX()) / screenWidth));
		else
			animator.setDuration((long) duration);
		animator.start();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Called for each touch event, so one gesture can notify the listener several times.
		if (mTouchBackListener != null)
			mTouchBackListener.onTouchBackListener();

		// Returning true consumes the touch, so views under the panel do not receive it, and later
		// events of the gesture keep arriving here.
		return true;
	}

	private TouchBackListener mTouchBackListener;

	public TouchBackListener getmTouchBackListener() {
		return mTouchBackListener;
	}

	public void setmTouchBackListener(TouchBackListener mTouchBackListener) {
		this.mTouchBackListener = mTouchBackListener;
	}
}
