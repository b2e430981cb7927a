/*
 * Collects small static helpers: a mobile-number check, a special-character check, a blank-string
 * test, dp conversion, the weekday name of a date, and a ListView height fix. The helpers share
 * only the compiled patterns and the weekday table.
 */
package com.evtetec.carstransporteruser.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Util {

	/**
	 * This needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * This matches any single character that is not a letter, digit, underscore, whitespace or one
	 * of the CJK ideographs from U+4E00 to U+9FA5.
	 */
	private static final Pattern SPECIAL = Pattern.compile("[^\\w\\u4e00-\\u9fa5\\s]");
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkMobile(String mobile) {
		// Trimming means leading and trailing spaces don't fail the check.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 含有字母、数字、汉字、下划线和空白以外的字符时返回true
	 */
	public static boolean isConSpeCharacters(String str) {
		// find() gives true as soon as one such character appears anywhere in the string.
		return str != null && SPECIAL.matcher(str).find();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int dip2px(Context context, int dp) {
		return ScreenUtils.dpToPx(context, dp);
	}

	/**
	 * 以 yyyy-MM-dd 开头的日期是星期几，如 "星期一"；无法解析时返回空串
	 */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			// parse reads only the leading yyyy-MM-dd and ignores the rest, so "2016-03-01 08:00"
			// also works.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes WEEKS starting from 星期日.
			return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 嵌在ScrollView中的ListView按全部条目的高度显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Passing 0 for both specs measures each row with no size limit, so its natural height
			// is used.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider between each pair of rows. For example, 3 rows of 100 px with a 1
		// px divider give 302.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	private Util() {
	}
}
