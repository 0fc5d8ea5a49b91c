package com.dorravex.OAConnect.Util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin spellings of Chinese text (pinyin4j), used to sort and search names. Characters that are
 * not Chinese are kept as they are.
 */
public class PinyinUtil {

    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    /** The first reading of a character, or null when it is not Chinese. */
    private static String spell(char c, HanyuPinyinOutputFormat format) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** Whole spelling, e.g. "张三" gives "zhangsan"; null gives "". */
    public static String getFullSpell(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String spell = spell(c, format);
            builder.append(spell == null ? String.valueOf(c) : spell);
        }
        return builder.toString();
    }

    /** Initials, e.g. "张三" gives "zs". */
    public static String getSpell(String text) {
        return StringUtils.join(getFirstSpellArray(text));
    }

    /** The initial of each character, e.g. "张三" gives {"z", "s"}. */
    public static String[] getFirstSpellArray(String text) {
        if (text == null) {
            return new String[0];
        }
        HanyuPinyinOutputFormat format = format();
        String[] initials = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String spell = spell(c, format);
            initials[i] = spell == null ? String.valueOf(c) : spell.substring(0, 1);
        }
        return initials;
    }
}
