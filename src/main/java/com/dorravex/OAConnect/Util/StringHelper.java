package com.dorravex.OAConnect.Util;

/**
 * The names the chat list store uses for {@link StringUtils} helpers.
 */
public class StringHelper {

    public static String normalize(String value) {
        return StringUtils.normalize(value);
    }

    public static boolean isEmpty(Object value) {
        return StringUtils.isEmpty(value);
    }

    public static String escapeSql(String value) {
        return StringUtils.escapeSql(value);
    }

    public static String unescapeSql(String value) {
        return StringUtils.unescapeSql(value);
    }
}
