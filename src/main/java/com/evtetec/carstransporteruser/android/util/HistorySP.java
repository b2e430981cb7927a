/*
 * Reads the saved search history from the private "search_history" preferences file and splits it
 * into entries on commas.
 */
package com.evtetec.carstransporteruser.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 品牌选择页的搜索记录，存在SharedPreferences里，多条记录用","连接，每条形如"显示文字:附加内容"
 */
public class HistorySP {

	/** 没有记录时返回的唯一一条，选择页点到它时不做处理 */
	private static final String EMPTY_HISTORY = "暂时没有搜索记录";

	private static final String SP_NAME = "search_history";
	private static final String KEY_HISTORY = "history";

	/**
	 * 读出全部记录；一条也没有时返回只含"暂时没有搜索记录"的数组
	 * @param activity
	 * @return
	 */
	public static String[] getHistory(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String history = sp.getString(KEY_HISTORY, "");
		// An unset or empty value yields a one-element placeholder array, so callers always get at
		// least one entry and must recognise the placeholder text.
		if (history.length() == 0) {
			return new String[] { EMPTY_HISTORY };
		}
		// split drops trailing empty strings but keeps leading ones: "a:1,b:2," gives two entries,
		// while ",a:1" gives an empty first entry.
		return history.split(",");
	}

	private HistorySP() {
	}
}
