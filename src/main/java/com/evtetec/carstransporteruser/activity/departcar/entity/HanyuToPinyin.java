/*
 * A static helper that turns Chinese text into pinyin with pinyin4j. A new output format is built
 * for each call and used for every character, so calls share no state. The private constructor
 * prevents instances.
 */
package com.evtetec.carstransporteruser.activity.departcar.entity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于通讯录按首字母分组和拼音检索
 */
public class HanyuToPinyin {

    /**
     * 汉字转成全拼（小写、不带声调，ü写作v，多音字取第一个读音）；ASCII字符原样保留，其他字符丢弃
     * @param chines
     * @return
     */
    public static String converterToSpell(String chines) {
        StringBuilder pinyinName = new StringBuilder();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // chines must not be null, or toCharArray throws.
        for (char c : chines.toCharArray()) {
            // For example, "A张3" gives "Azhang3": 'A' and '3' are below 128 and copied as they
            // are, and '张' is looked up.
            if (c < 128) {
                pinyinName.append(c);
                continue;
            }
            try {
                String[] spells = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
                // A character with no reading yields null or an empty array and adds nothing, so
                // the output can be shorter than the input.
                if (spells != null && spells.length > 0) {
                    pinyinName.append(spells[0]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return pinyinName.toString();
    }

    private HanyuToPinyin() {
    }
}
