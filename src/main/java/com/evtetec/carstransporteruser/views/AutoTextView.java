/*
 * Plays an entrance animation on this TextView when next() is called: the view slides up from one
 * full view height below its place while fading in, over DURATION ms. next() does not change the
 * text, so callers set the new text and then call next().
 */
package com.evtetec.carstransporteruser.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 轮播文字：每次调用next()后，新设置的文字从下方滑入
 */
public class AutoTextView extends TextView {

	private static final long DURATION = 500;

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 播放切换到下一条文字的动画
	 */
	public void next() {
		// Passing true makes the slide and the fade share one interpolator, so they stay in step.
		AnimationSet in = new AnimationSet(true);
		// A RELATIVE_TO_SELF value of 1 starts the y offset at one full view height below the view
		// and ends it at 0.
		in.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
		in.addAnimation(new AlphaAnimation(0f, 1f));
		in.setDuration(DURATION);
		startAnimation(in);
	}
}
