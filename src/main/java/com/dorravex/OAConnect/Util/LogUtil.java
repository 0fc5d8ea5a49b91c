package com.dorravex.OAConnect.Util;

import com.dorravex.OAConnect.Data.AppLog;

/**
 * Static log shortcuts; every level goes to {@link AppLog}, which logs only in debug builds.
 */
public class LogUtil {

    public static void log(String msg) {
        AppLog.debug(msg);
    }

    public static void print(String msg) {
        AppLog.debug(msg);
    }

    public static void a(String msg) {
        AppLog.debug(msg);
    }

    public static void d(String msg) {
        AppLog.debug(msg);
    }

    public static void debug(String msg) {
        AppLog.debug(msg);
    }

    public static void logDebug(String msg) {
        AppLog.debug(msg);
    }

    public static void i(String msg) {
        AppLog.info(msg);
    }

    public static void info(String msg) {
        AppLog.info(msg);
    }

    public static void logInfo(String msg) {
        AppLog.info(msg);
    }

    public static void verbose(String msg) {
        AppLog.verbose(msg);
    }

    public static void warn(String msg) {
        AppLog.warn(msg);
    }

    public static void e(String msg) {
        AppLog.error(msg);
    }

    public static void error(String msg) {
        AppLog.error(msg);
    }

    public static void logError(String msg) {
        AppLog.error(msg);
    }

    /** Logs the text and shows it to the user. */
    public static void showToast(String msg) {
        AppLog.info(msg);
        ToastUtil.showToast(msg);
    }
}
