package com.evtetec.carstransporteruser.views.adapter;

import android.content.Context;

/**
 * min 到 max 的整数，可按 format（如 "%02d"）格式化，每项后接 label（如 "年"）
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, values(minValue, maxValue, format));
	}

	private static String[] values(int minValue, int maxValue, String format) {
		String[] values = new String[Math.max(maxValue - minValue + 1, 0)];
		for (int i = 0; i < values.length; i++) {
			int value = minValue + i;
			values[i] = format == null ? Integer.toString(value) : String.format(format, value);
		}
		return values;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getItemText(int index) {
		return super.getItemText(index) + label;
	}
}
