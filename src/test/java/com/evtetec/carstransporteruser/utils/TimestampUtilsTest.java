package com.evtetec.carstransporteruser.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Times shown in the entrust/quote lists and in the offer list, fed as the callers feed them. */
public class TimestampUtilsTest {

	private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** commission lists: createdTime "...ss.0" -> date2TimeStamp -> compareTimeOneDay */
	private String listTime(String createdTime) throws Exception {
		String stamp = TimestampUtils.date2TimeStamp(createdTime.replace(".0", ""), "yyyy-MM-dd HH:mm:ss");
		return TimestampUtils.compareTimeOneDay(Long.parseLong(stamp));
	}

	@Test
	public void listTimeIsTodayOrTheDate() throws Exception {
		assertEquals("2016-03-01 08:05", listTime("2016-03-01 08:05:09.0"));
		Date now = new Date();
		assertEquals("今天 " + new SimpleDateFormat("HH:mm").format(now), listTime(FULL.format(now) + ".0"));
		assertEquals("", TimestampUtils.date2TimeStamp("--", "yyyy-MM-dd HH:mm:ss"));
	}

	/** OfferAdapter: createdTime without its last two characters, parsed, then format(Date) */
	private String offerTime(long agoMillis) throws Exception {
		String createdTime = FULL.format(new Date(System.currentTimeMillis() - agoMillis)) + ".0";
		return TimestampUtils.format(FULL.parse(createdTime.substring(0, createdTime.length() - 2)));
	}

	@Test
	public void offerTimeIsRelativeToNow() throws Exception {
		long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
		assertEquals("刚刚", offerTime(0));
		assertEquals("5分钟前", offerTime(5 * minute + 2000));
		assertEquals("3小时前", offerTime(3 * hour + 2000));
		assertEquals("昨天", offerTime(30 * hour));
		assertEquals("5天前", offerTime(5 * day + 2000));
		assertEquals("2016-03-01", TimestampUtils.format(FULL.parse("2016-03-01 08:05:09")));
	}
}
