/*
 * Converts dp to pixels using the display density and rounds to nearest; for example, 10 dp at
 * density 1.5 gives 15.
 */
package com.evtetec.carstransporteruser.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private ScreenUtils() {
	}
}
