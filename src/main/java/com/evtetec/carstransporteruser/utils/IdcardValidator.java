/*
 * Checks whether a string is a valid resident identity card number of either 18 or 15 characters.
 * isIDCard trims the input and chooses a check by length. Both checks need an all-digit body, a
 * first pair of digits found in PROVINCES, and a birth date that isValidBirthday accepts. The
 * 18-character check also recomputes the final check character from the first 17 digits. Null and
 * any other length give false.
 */
package com.evtetec.carstransporteruser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号码校验
 * <p>
 * 18位：6位地址码 + 8位出生日期(yyyyMMdd) + 3位顺序码 + 1位校验码(ISO 7064 MOD 11-2，可为X)；
 * 15位（一代证）：6位地址码 + 6位出生日期(yyMMdd，19yy年) + 3位顺序码。
 * 地址码的前两位须是省级行政区代码，出生日期须是不晚于今天的真实日期。
 */
public class IdcardValidator {

	/** 省级行政区代码 */
	private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
			"23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82");
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模11的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 是否是合法的15位或18位身份证号
	 * @param idcard
	 * @return
	 */
	public static boolean isIDCard(String idcard) {
		if (idcard == null) {
			return false;
		}
		// Trimming first means surrounding spaces are accepted, and the length test applies to the
		// trimmed text.
		idcard = idcard.trim();
		if (idcard.length() == 18) {
			return isValidate18Idcard(idcard);
		}
		if (idcard.length() == 15) {
			return isValidate15Idcard(idcard);
		}
		return false;
	}

	private static boolean isValidate18Idcard(String idcard) {
		String first17 = idcard.substring(0, 17);
		// The digit test runs first, and || stops at the first failure, so the province lookup and
		// the birthday parse only ever see digits. The birthday slice is characters 6 to 13,
		// always eight digits once the test has passed.
		if (!first17.matches("\\d{17}") || !PROVINCES.contains(idcard.substring(0, 2))
				|| !isValidBirthday(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Subtracting '0' turns each digit character into its value, and each value is
			// multiplied by the weight at the same position.
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		// For example, a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be
		// CHECK_CODES[2], 'X'. Upper-casing lets a lower-case x pass too.
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
	}

	private static boolean isValidate15Idcard(String idcard) {
		// Dates in the 15-digit form have only two year digits, so "19" is put in front. For
		// example, 800229 becomes 19800229, which is valid because 1980 is a leap year, while
		// 810229 is rejected.
		return idcard.matches("\\d{15}") && PROVINCES.contains(idcard.substring(0, 2))
				&& isValidBirthday("19" + idcard.substring(6, 12));
	}

	/**
	 * 出生日期(yyyyMMdd)是否真实存在（不接受2月30日之类）且不晚于今天
	 */
	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19990230. A lenient parser would roll
		// that over into March instead of throwing.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			// The parsed value is midnight in the default time zone, so a birthday of today is
			// never after now and is accepted.
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private IdcardValidator() {
	}
}
