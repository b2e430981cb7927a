/*
 * An EditText fixed to one line in its two-argument constructor, so long text scrolls sideways.
 * Passing editTextStyle keeps the platform's EditText look.
 */
package com.evtetec.carstransporteruser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 单行输入框，内容超出宽度时左右滑动查看
 */
public class SlideEditText extends EditText {

	public SlideEditText(Context context) {
		this(context, null);
	}

	public SlideEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		setSingleLine(true);
	}
}
