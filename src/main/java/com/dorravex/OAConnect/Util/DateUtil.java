package com.dorravex.OAConnect.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dates: parsing, formatting and texts for display.
 */
public class DateUtil {
	public static final String chinesePattern = "yyyy年MM月dd日";
	public static final String dotMinutePattern = "yyyy.MM.dd HH:mm";
	
	private static final String defaultPattern = "yyyy-MM-dd HH:mm:ss";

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
            date = parseDate(text);
        }
        return date == null ? text : new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Shortcut for the default pattern; returns null for a null or empty string.
     */
    public static Date parseDate(String dateString) {
        return parseDate(dateString, null);
    }

    /**
     * Returns null for a null or empty string, and also when parsing fails, after printing the
     * stack trace. A null or empty format falls back to the default pattern. The text is read in
     * the default time zone.
     */
    public static Date parseDate(String dateString, String format) {
        if ((dateString == null) || (dateString.length() == 0)) {
            return null;
        }

        if ((format == null) || (format.length() == 0)) {
            format = defaultPattern;
        }

        Date result = null;
        try {
            // A new formatter is built on every call because SimpleDateFormat is not thread-safe,
            // so it cannot be a shared static.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Calendar parseCalendar(String dateString) {
        return parseCalendar(dateString, null);
    }

    /**
     * Returns null wherever parseDate does; otherwise returns a Calendar in the default zone set
     * to the parsed instant.
     */
    public static Calendar parseCalendar(String dateString, String format) {
        Date date = parseDate(dateString, format);
        if (date == null) {
            return null;
        } else {
            Calendar result = Calendar.getInstance();
            result.setTime(date);
            return result;
        }
    }

    public static String formatCalendar(Calendar calendar) {
        return formatCalendar(calendar, null);
    }

    public static String formatCalendar(Calendar calendar, String format) {
        return (calendar == null) ? null : formatDate(calendar.getTime(), format);
    }

    public static String formatDate(Date date) {
        return formatDate(date, null);
    }

    /**
     * A null date gives null, and a null or empty format falls back to the default pattern.
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return null;
        } else {
            String p = ((format == null) || (format.length() == 0)) ? defaultPattern : format;
            SimpleDateFormat sdf = new SimpleDateFormat(p);
            return sdf.format(date);
        }
    }
    
    /**
     * SimpleDateFormat.format(Object) takes a Number as epoch milliseconds, so the boxed Long is
     * formatted the same way as a Date.
     */
    public static String formatDate(Long date, String format) {
        if (date == null) {
            return null;
        } else {
            String p = ((format == null) || (format.length() == 0)) ? defaultPattern : format;
            SimpleDateFormat sdf = new SimpleDateFormat(p);
            return sdf.format(date);
        }
    }

    public static String currentTimeString() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Fields are joined without zero padding and the month is shifted to 1-based. For example,
        // 9:05:03 on the 7th of the 3rd month comes out as "...-3-7-9:5:3".
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + "-" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }

    public static String formatCurrentDate(String format) {
        Calendar cal = Calendar.getInstance();
        return formatCalendar(cal, format);
    }

    /**
     * @param time
     * @return 时间格式：yyyy-MM-dd-HH-mm-ss<BR>
     */
    public static String formatDateTimeDashed(long time) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(time);
    }

    /**
     * Only month, day, hour and minute are kept; the year is dropped.
     */
    public static String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM-dd HH:mm").format(time);
    }

    public static String formatIsoDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    public static String formatChineseMonthDay(long time) {
        return new SimpleDateFormat("MM月dd日").format(time);
    }

    /**
     * 格式化时间形式
     * @param pastTime 要格式化的日期
     * @param currentTime 当前的日期
     * @return
     */
    public static String formatRelativeDate(long pastTime, long currentTime) {
        String strdate = null;
        long timesub = currentTime - pastTime;
        long day = timesub / (24 * 60 * 60 * 1000);
        long hour = (timesub / (60 * 60 * 1000) - day * 24);
        long min = ((timesub / (60 * 1000)) - day * 24 * 60 - hour * 60);
        @SuppressWarnings("unused")
        long sec = (timesub / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        Date d = new Date(pastTime);
        Calendar d1 = new GregorianCalendar();
        d1.setTime(new Date(pastTime));
        Calendar d2 = new GregorianCalendar();
        d2.setTime(new Date(currentTime));
        int years = d2.get(Calendar.YEAR) - d1.get(Calendar.YEAR);
        int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
        // A change of calendar year is checked first, so the day-of-year difference is only
        // compared within the same year.
        if (years > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            strdate = sdf.format(d);
        } else if (days > 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            strdate = sdf.format(d);
        } else if (days == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            strdate = "昨天" + sdf.format(d);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            strdate = "今天" + sdf.format(d);
        }
        return strdate;
    }

    /**
     * 两个时间相差是否超过20分钟
     *
     * @param pastTime 过去的时间
     * @param currentTime 当前的日期
     * @return
     */
    public static boolean isBeyondTwentyMinutes(long pastTime, long currentTime) {
        boolean isLoginNow = false;
        long timesub = currentTime - pastTime;
        long day = timesub / (24 * 60 * 60 * 1000);
        long hour = (timesub / (60 * 60 * 1000) - day * 24);
        long min = ((timesub / (60 * 1000)) - day * 24 * 60 - hour * 60);
        // Any day count above 365 is also non-zero, so both branches give the same result.
        if (day > 365) {
            isLoginNow = true;
            return isLoginNow;
        } else if (day != 0) {
            isLoginNow = true;
            return isLoginNow;
        } else if (hour != 0) {
            isLoginNow = true;
            return isLoginNow;
        } else if (min > 20) {
            isLoginNow = true;
            return isLoginNow;
        }
        return isLoginNow;
    }

    /**
     * 格式化时间为yyyy年MM月dd日HH:mm:ss格式
     * @param time
     * @return
     */
    public static String formatChineseDateTime(long time) {
        String strDate = null;
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");        
        strDate = sdf.format(d);
        return strDate;
    }

    /**
     * 格式化时间为yyyy年MM月dd日HH:mm:ss格式
     * @param time
     * @return
     */
    public static String formatChineseDateTime2(long time) {
        String strDate = null;
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        strDate = sdf.format(d);
        return strDate;
    }

    /**
     * 格式化时间形式
     * @param pastTime 要格式化的日期
     * @param currentTime 当前的日期
     * @return
     */
    public static String formatDateByYear(long pastTime, long currentTime) {
        String strdate;

        long timesub = currentTime - pastTime;
        long day = timesub / (24 * 60 * 60 * 1000);
        long hour = (timesub / (60 * 60 * 1000) - day * 24);
        long min = ((timesub / (60 * 1000)) - day * 24 * 60 - hour * 60);
        @SuppressWarnings("unused")
        long sec = (timesub / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        Date d = new Date(pastTime);
        Calendar d1 = new GregorianCalendar();
        d1.setTime(new Date(pastTime));
        Calendar d2 = new GregorianCalendar();
        d2.setTime(new Date(currentTime));
        int years = d2.get(Calendar.YEAR) - d1.get(Calendar.YEAR);
        int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
        if (years > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            strdate = sdf.format(d);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            strdate = sdf.format(d);
        }

        return strdate;
    }

    /**
     * 解析时间格式（yyyy-MM-dd HH:mm:ss）
     * @param date
     * @return
     */
    public static long parseDateTimeMillis(String date) {
        long longdate = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            longdate = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longdate;
    }

    /**
     * 格式化时间形式
     * @param pastTime 要格式化的日期（必须是过去的时间）
     * @param currentTime 当前的日期
     * @return
     */
    public static String formatTimeAgo(long pastTime, long currentTime) {
        String strdate;

        long timesub = currentTime - pastTime;
        long year = timesub / (365L * 24 * 60 * 60 * 1000);
        long month = (timesub / (30L * 24 * 60 * 60 * 1000));
        long day = timesub / (24 * 60 * 60 * 1000);
        long hour = (timesub / (60 * 60 * 1000) - day * 24);
        long min = ((timesub / (60 * 1000)) - day * 24 * 60 - hour * 60);
        @SuppressWarnings("unused")
        long sec = (timesub / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        Date d = new Date(pastTime);
        if (year >= 1 && month > 0 && day > 0 && hour >= 0 && min >= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strdate = sdf.format(d);
        } else if (day >= 30 && hour >= 0 && min >= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            strdate = sdf.format(d);
        } else if (day > 1 && day <= 30 && hour >= 0 && min >= 0) {
            strdate = day + "天前";
        } else if (hour >= 1 && hour <= 24 && min >= 0) {
            strdate = hour + "小时前";
        } else if (min > 1 && min <= 60) {
            strdate = min + "分钟前";
        } else {
            strdate = "刚刚";
        }
        return strdate;
    }

    /**
     * 计算两个日期中间相隔天数
     * @param pastTime
     * @param currentTime
     * @return
     */
    public static String formatDayDistance(long pastTime, long currentTime) {
        String strdate = "";
        Date date1 = new Date(pastTime); // 求出与此时间相差天数的时间点
        Date date2 = new Date(currentTime); // 被相减的时间
        Calendar cal1 = Calendar.getInstance(); // 用Calendar 进行日期比较判断
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) // 不同年
        {
            int timeDistance = 0;
            // When year1 is after year2 the loop does not run, so dayNum is just the day-of-year
            // difference.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
                {

                    timeDistance += 366;
                } else // 不是闰年
                {
                    timeDistance += 365;
                }
            }
            int dayNum = timeDistance + (day2 - day1);
            if (dayNum >= 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                strdate = sdf.format(date1);
            } else if (dayNum >= 30 && dayNum < 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                strdate = sdf.format(date1);
            } else if (dayNum >= 1 && dayNum < 30) {
                strdate = dayNum + "天前";
            } else if (dayNum < 1) {
                strdate = "今天";
            }
            return strdate;
        } else // 同年
        {
            int dayNum = day2 - day1;
            if (dayNum >= 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                strdate = sdf.format(date1);
            } else if (dayNum >= 30 && dayNum < 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                strdate = sdf.format(date1);
            } else if (dayNum >= 1 && dayNum < 30) {
                strdate = dayNum + "天前";
            } else if (dayNum < 1) {
                strdate = "今天";
            }
            return strdate;
        }
    }

    /**
     * 格式化时间形式
     * @param pastTime 要格式化的日期
     * @param currentTime 当前的日期
     * @return
     */
    public static String formatTimeAgoShort(long pastTime, long currentTime) {
        String strdate = null;

        Date d = new Date(pastTime);
        long timeGap = (currentTime - pastTime) / 1000;
        long day = timeGap / (24 * 60 * 60);
        long hour = (timeGap / (60 * 60));
        long min = ((timeGap / 60));

        if (day >= 1) {
            if (day >= 1 && day < 30) {
                strdate = day + "天前";
            } else if (day >= 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                strdate = sdf.format(d);
            } else if (day >= 30 && day < 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                strdate = sdf.format(d);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                strdate = sdf.format(d);
            }
        } else {
            if (timeGap >= 60 * 60) {
                strdate = timeGap / (60 * 60) + "小时前";
            } else if (timeGap >= 1 * 60) {
                strdate = timeGap / (60) + "分钟前";
            } else {
                strdate = "刚刚";
            }
        }

        return strdate;
    }

    /**
     * 经过的时间超过timerLen为true
     * @param pastTime
     * @param currentTime
     * @param timerLen
     * @param dateType 1.年,2.月,3.日,4.时,5.分,6.秒
     * @return boolean<br>
     */
    public static boolean isElapsedBeyond(long pastTime, long currentTime, int timerLen, int dateType) {
        long timesub = currentTime - pastTime;
        long year = timesub / (365L * 24 * 60 * 60 * 1000);
        long month = (timesub / (30L * 24 * 60 * 60 * 1000));
        long day = timesub / (24 * 60 * 60 * 1000);
        long hour = (timesub / (60 * 60 * 1000));
        long min = ((timesub / (60 * 1000)));
        long sec = (timesub / 1000);

        if (dateType == 1) {// 年
            if (year > timerLen) {
                return true;
            }
        } else if (dateType == 2) {// 月
            if (month > timerLen) {
                return true;
            }
        } else if (dateType == 3) {// 日
            if (day > timerLen) {
                return true;
            }
        } else if (dateType == 4) {// 时
            if (hour > timerLen) {
                return true;
            }
        } else if (dateType == 5) {// 分
            if (min > timerLen) {
                return true;
            }
        } else if (dateType == 6) {// 秒
            if (sec > timerLen) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获得当前时间标志戳
     * @return
     */
    public static String currentDateStamp() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 获取年份
        int month = ca.get(Calendar.MONTH);// 获取月份
        int day = ca.get(Calendar.DATE);// 获取日
        int minute = ca.get(Calendar.MINUTE);// 分
        int hour = ca.get(Calendar.HOUR);// 小时

        int second = ca.get(Calendar.SECOND);// 秒
        return "" + year + (month + 1) + day + hour + minute + second;
    }

    /**
     * 判断两个时间戳的时间是否是同一天的时间
     *
     * @param pastTime
     * @param currentTime
     * @return
     */
    public static boolean isSameDay(String pastTime, String currentTime) {
        boolean result = true;
        try {
            long past = Long.parseLong(pastTime);
            long current = Long.parseLong(currentTime);

            Calendar d1 = new GregorianCalendar();
            d1.setTime(new Date(past));
            Calendar d2 = new GregorianCalendar();
            d2.setTime(new Date(current));

            int years = d2.get(Calendar.YEAR) - d1.get(Calendar.YEAR);
            int months = d2.get(Calendar.MONTH) - d1.get(Calendar.MONTH);
            int days = d2.get(Calendar.DAY_OF_MONTH) - d1.get(Calendar.DAY_OF_MONTH);

            Logger.log("checkDateIsCommon--years:" + years + "--months:" + months + "--days:" + days);
            // Only a positive difference in year, month or day-of-month clears the result.
            if (years > 0 || months > 0 || days > 0) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
