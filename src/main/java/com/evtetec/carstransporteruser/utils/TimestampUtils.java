/*
 * Converts between time text, Unix timestamps in seconds and short display labels. All formatting
 * and parsing use the default time zone. compareTimeOneDay splits at local midnight today, and
 * format buckets the elapsed time since a Date into relative labels, moving to a plain date after
 * 30 days.
 */
package com.evtetec.carstransporteruser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳与显示时间的转换
 */
public class TimestampUtils {

	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;

	/**
	 * 按给定格式解析时间文字，返回时间戳（秒）的文字，如"2016-03-01 08:00:00"→"1456790400"（东八区）；
	 * 解析不了时返回""
	 * @param date
	 * @param format
	 * @return
	 */
	public static String date2TimeStamp(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// getTime is in milliseconds, and dividing by 1000 truncates to whole seconds. A
			// pattern that leaves some fields out, such as "yyyy-MM-dd", gives midnight of that
			// day.
			return String.valueOf(sdf.parse(date).getTime() / 1000);
		} catch (ParseException e) {
			// A failed parse is reported only as an empty string, so callers must check for ""
			// instead of catching an exception.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 时间戳（秒）与今天比较：今天以内显示"今天 HH:mm"，今天以前显示"yyyy-MM-dd HH:mm"
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static String compareTimeOneDay(Long time) throws ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting now as a date and parsing it back drops the time of day, which gives the
		// millisecond value of local midnight today.
		long todayStart = day.parse(day.format(new Date())).getTime();
		Date date = new Date(time * 1000);
		// Any time at or after midnight, including a time later today or in the future, gets the
		// "今天 HH:mm" form.
		if (date.getTime() >= todayStart) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 距现在多久：刚刚、N分钟前、N小时前、昨天、N天前，30天以上显示日期yyyy-MM-dd
	 * @param date
	 * @return
	 */
	public static String format(Date date) {
		long delta = System.currentTimeMillis() - date.getTime();
		// A date in the future gives a negative delta, so it also shows as "刚刚".
		if (delta < ONE_MINUTE) {
			return "刚刚";
		}
		if (delta < ONE_HOUR) {
			return delta / ONE_MINUTE + "分钟前";
		}
		if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		}
		// This counts elapsed hours, not calendar days. For example, 30 hours ago shows "昨天" and
		// 50 hours ago shows "2天前".
		if (delta < 2 * ONE_DAY) {
			return "昨天";
		}
		if (delta < 30 * ONE_DAY) {
			return delta / ONE_DAY + "天前";
		}
		// From 30 full days onward, only the date is shown.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private TimestampUtils() {
	}
}
