package com.evtetec.carstransporteruser.views.adapter;

import android.content.Context;
import android.util.TypedValue;

/**
 * 滚轮的数据：每项显示 toString()
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int textSize = 16;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** 字号，单位 sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 字号，像素 */
	public float getTextSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics());
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
