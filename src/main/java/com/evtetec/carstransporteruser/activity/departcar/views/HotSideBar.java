/*
 * Index bar that puts 热 above A-Z in place of #; all touch handling stays in MySideBar, and this
 * class only uses its onLetterTouched hook to mirror the touched letter into an optional TextView
 * and hide it on release.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 品牌字母索引条："热"（热门）、A-Z；按住时在 setTextView 给的 TextView 里显示所按字母
 */
public class HotSideBar extends MySideBar {

	/**
	 * Adds nothing of its own; an instance is still accepted by the inherited setter because it
	 * extends the parent interface.
	 */
	public interface OnTouchingLetterChangedListener extends MySideBar.OnTouchingLetterChangedListener {
	}

	private TextView textView;

	public HotSideBar(Context context) {
		this(context, null);
	}

	public HotSideBar(Context context, AttributeSet attrs) {
		super(context, attrs, "热");
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	void onLetterTouched(String letter) {
		// With no TextView set, touches still reach the listener and only the preview is skipped.
		if (textView == null) {
			return;
		}
		if (letter == null) {
			textView.setVisibility(View.INVISIBLE);
		} else {
			textView.setText(letter);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
