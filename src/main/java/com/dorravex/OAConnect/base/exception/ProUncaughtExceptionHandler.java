package com.dorravex.OAConnect.base.exception;

import android.content.Context;
import android.os.Build;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a crash log (device, version and stack trace, through AppLog.writeCrashLog) for any
 * exception no thread catches, then hands the exception on to the handler that was there before.
 */
public class ProUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static ProUncaughtExceptionHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized ProUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ProUncaughtExceptionHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            AppLog.writeCrashLog("version=" + DensityUtil.getVersionName()
                    + "\nmodel=" + Build.MODEL + "\nandroid=" + Build.VERSION.RELEASE
                    + "\nthread=" + thread.getName() + "\n" + trace);
        } catch (Throwable ignored) {
            // the log is best effort; the crash itself goes on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
