/*
 * Static helpers that look up string-array resources by name at runtime and read the app's version
 * name.
 */
package com.evtetec.carstransporteruser.application.inject;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.evtetec.carstransporteruser.application.AbsApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取应用配置：res/values/config.xml 中的字符串数组
 */
public class AppUtils {

	/**
	 * 名为name的字符串数组；没有该数组时返回空数组
	 */
	public static String[] getConfigArr(AbsApplication application, String name) {
		int id = application.getResources().getIdentifier(name, "array",
				application.getPackageName());
		// getIdentifier returns 0 when no array of that name exists, so a missing array becomes an
		// empty result instead of a Resources.NotFoundException.
		if (id == 0) {
			return new String[0];
		}
		return application.getResources().getStringArray(id);
	}

	/**
	 * 名为name的字符串数组，每项形如 key=value
	 */
	public static Map<String, String> getConfigMap(AbsApplication application, String name) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String item : getConfigArr(application, name)) {
			int i = item.indexOf('=');
			// i > 0 skips entries with no '=' or with '=' first. Both sides are trimmed, only the
			// first '=' splits, and a repeated key overwrites the value but keeps its first
			// position, e.g. " host = a=b " maps "host" to "a=b".
			if (i > 0) {
				map.put(item.substring(0, i).trim(), item.substring(i + 1).trim());
			}
		}
		return map;
	}

	/**
	 * 客户端版本名
	 */
	public static String getClientVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package yields an empty string, never null.
			return "";
		}
	}

	private AppUtils() {
	}
}
