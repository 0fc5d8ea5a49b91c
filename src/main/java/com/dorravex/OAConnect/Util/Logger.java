package com.dorravex.OAConnect.Util;

import com.dorravex.OAConnect.Data.AppLog;

/**
 * Log shortcuts used by the screens; every level goes to {@link AppLog}.
 */
public class Logger {

    public static void log(String msg) {
        AppLog.debug(msg);
    }

    public static void d(String msg) {
        AppLog.debug(msg);
    }

    public static void debug(String msg) {
        AppLog.debug(msg);
    }

    public static void i(String msg) {
        AppLog.info(msg);
    }

    public static void info(String msg) {
        AppLog.info(msg);
    }

    public static void e(String msg) {
        AppLog.error(msg);
    }

    public static void error(String msg) {
        AppLog.error(msg);
    }
}
