/*
 * Turns Chinese text into its full spelling by handing it unchanged to
 * HanyuToPinyin.converterToSpell.
 */
package com.evtetec.carstransporteruser.activity.departcar.views;

import com.evtetec.carstransporteruser.activity.departcar.entity.HanyuToPinyin;

/**
 * 汉字转全拼
 */
public class CnToSpell {
	public static String getFullSpell(String chinese) {
		return HanyuToPinyin.converterToSpell(chinese);
	}
}
