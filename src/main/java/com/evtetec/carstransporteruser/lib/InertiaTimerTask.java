/*
 * Drives a WheelView fling as a repeating timer task. Each run moves totalScrollY by the current
 * velocity, slows the velocity by 20 and posts message 1000. Once the speed is 20 or less, it
 * calls cancelFuture and posts message 2000 instead.
 */
package com.evtetec.carstransporteruser.lib;

import java.util.TimerTask;

/**
 * 慣性繪制控件樣式
 */
final class InertiaTimerTask extends TimerTask {

	float currentVelocity;
	final float velocityY;
	final WheelView loopView;

	InertiaTimerTask(WheelView loopview, float velocityY) {
		super();
		this.loopView = loopview;
		this.velocityY = velocityY;
		// Integer.MAX_VALUE marks that run has not yet taken the fling speed.
		currentVelocity = Integer.MAX_VALUE;
	}

	@Override
	public final void run() {
		if (currentVelocity == Integer.MAX_VALUE) {
			if (Math.abs(velocityY) > 2000f) {
				if (velocityY > 0) currentVelocity = 2000f;
				else currentVelocity = -2000f;
			} else {
				currentVelocity = velocityY;
			}
		}
		if (Math.abs(currentVelocity) >= 0f && Math.abs(currentVelocity) <= 20f) {
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// At the 2000 cap, dy is 2000*10/1000 = 20 pixels per run, and the int cast drops any
		// fraction.
		int dy = (int) (currentVelocity * 10 / 1000);
		loopView.totalScrollY -= dy;
		if (!loopView.isLoop) {
			float itemHeight = loopView.maxTextHeight*1.4f;
			if (loopView.totalScrollY <= (int)(-loopView.initPosition * itemHeight)) {
				// At the top edge the offset is pinned and the velocity reversed to 40, which the
				// step below cuts to 20, so the next run ends the motion.
				currentVelocity = 40f;
				loopView.totalScrollY = (int) (-loopView.initPosition * itemHeight);
			} else if (loopView.totalScrollY >= (int)((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
				loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
				currentVelocity = -40f;
			}
		}
		if (currentVelocity < 0.0f) currentVelocity = currentVelocity + 20f;
		else currentVelocity = currentVelocity - 20f;
		loopView.handler.sendEmptyMessage(1000);
	}
}
