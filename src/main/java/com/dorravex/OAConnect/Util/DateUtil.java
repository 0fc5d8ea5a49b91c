package com.dorravex.OAConnect.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for display.
 */
public class DateUtil {

    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String formatNow() {
        return new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * A time given as milliseconds or as "yyyy-MM-dd HH:mm:ss", shown as "yyyy-MM-dd HH:mm".
     * Other text is returned as it is; null gives "".
     */
    public static String formatDate(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        String text = time.trim();
        Date date = null;
        if (text.matches("\\d{10,}")) {
            date = new Date(Long.parseLong(text));
        } else if (text.length() >= 10) {
            date = DateUtil2.parseDate(text);
        }
        return date == null ? text : new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
    }
}
