/*
 * Delegates dp-to-px conversion to ScreenUtils.dpToPx and returns its result unchanged.
 */
package com.evtetec.carstransporteruser.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommonUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, int dp) {
		return ScreenUtils.dpToPx(context, dp);
	}
}
