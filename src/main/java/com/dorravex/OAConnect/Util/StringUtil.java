package com.dorravex.OAConnect.Util;

import android.text.Spanned;

/**
 * The names the message handlers and search list use for {@link StringUtils} helpers.
 */
public class StringUtil {

    public static boolean isEmpty(Object value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return StringUtils.isNotEmpty(value);
    }

    public static boolean hasValue(Object value) {
        return StringUtils.isNotEmpty(value);
    }

    public static boolean isNotNull(Object value) {
        return StringUtils.isNotNull(value);
    }

    public static String normalize(String value) {
        return StringUtils.normalize(value);
    }

    /**
     * For the values of a parsed group packet, which NxinMessageUtil.parseNxinPacket has already
     * decoded from the wire encoding: the text as it is (null gives "").
     */
    public static String decode(String value) {
        return value == null ? "" : value;
    }

    public static String getPinyin(String value) {
        return StringUtils.toPinyin(value);
    }

    public static String toBareJid(String jid) {
        return StringUtils.getBareJid(jid);
    }

    /** HTML text with the keyword highlighted. */
    public static String highlight(String text, String keyword) {
        return StringUtils.highlightKeyword(text, keyword);
    }

    public static Spanned highlight(String text, String keyword, String tips) {
        return StringUtils.highlightText(text, keyword, tips);
    }
}
