package com.evtetec.carstransporteruser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以放在任意层的子布局里，选中一个即取消其余
 */
public class MultiRadioGroup extends LinearLayout {

	private final OnClickListener radioClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (((RadioButton) v).isChecked()) {
				uncheckOthers(MultiRadioGroup.this, v.getId());
			}
		}
	};

	public MultiRadioGroup(Context context) {
		super(context);
	}

	public MultiRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listenRadios(this);
	}

	/** 选中 id 对应的按钮，其余按钮取消选中 */
	public void check(int id) {
		View view = findViewById(id);
		if (view instanceof RadioButton) {
			((RadioButton) view).setChecked(true);
			uncheckOthers(this, id);
		}
	}

	private void listenRadios(View view) {
		if (view instanceof RadioButton) {
			view.setOnClickListener(radioClickListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				listenRadios(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View view, int checkedId) {
		if (view instanceof RadioButton) {
			if (view.getId() != checkedId) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checkedId);
			}
		}
	}
}
