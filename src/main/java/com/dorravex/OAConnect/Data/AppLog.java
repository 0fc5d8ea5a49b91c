/*
 * Android logcat output is gated by one flag, computed once when the class loads from the
 * debug-mode check and FeatureFlags.isSupported. Each level method returns 0 for a null tag, a
 * null message or disabled logging, and otherwise returns the result of the matching Log call.
 * Object-tag overloads pass the tag's toString, and message-only overloads use the fixed app tag.
 * writeCrashLog writes text to a timestamped file whenever external storage is mounted, whether or
 * not logging is enabled. logException dumps a stack trace to standard error only when logging is
 * on, while printException always does.
 */
package com.dorravex.OAConnect.Data;

import android.os.Environment;
import android.util.Log;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 打日志的单例类
 */
public class AppLog {
	
	public static final boolean isDebugBuild = DensityUtil.isDebugMode();
	/**
	 * Fixed at class initialisation, so a later change in debug mode has no effect. isSupported
	 * returns true, which leaves this equal to the debug check.
	 */
	private static final boolean logEnabled = isDebugBuild && FeatureFlags.isSupported();
	private static final AppLog instance = new AppLog();
	/**
	 * Tag used by the message-only overloads such as debug(String).
	 */
	private static String appTag = "com.nxin.tlw";
	static String logDirName = "Log";
	static String logFileName = "Log.txt";
	
	public static AppLog getInstance() {
		return instance;
	}
	
	private AppLog() {
		
	}
	
	/**
	 * Each level method here follows the same pattern: it drops null input and disabled logging
	 * with a 0 result before calling Log.
	 */
	public static int debug(String tag, String msg) {
		if (tag == null || msg == null) {
			return 0;
		}
		
		if (!logEnabled) {
			return 0;
		}
		
		return Log.d(tag, msg);
		
	}
	
	public static int error(String tag, String msg) {
		if (tag == null || msg == null) 
		{
			return 0;
		}
		
		if (!logEnabled) 
		{
			return 0;
		}
		return Log.e(tag, msg);
	}
	
	public static int info(String tag, String msg) {
		if (tag == null || msg == null) {
			return 0;
		}
		
		if (!logEnabled) {
			return 0;
		}
		
		return Log.i(tag, msg);
	}

	public static int warn(String tag, String msg) {
		if (tag == null || msg == null) 
		{
			return 0;
		}
		if ( !logEnabled) 
		{
			return 0;
		}
		return Log.w(tag, msg);
	}
	
	public static int verbose(String tag, String msg) {
		if (tag == null || msg == null) {
			return 0;
		}
		
		if (!logEnabled) {
			return 0;
		}
		
		return Log.v(tag, msg);
	}
	
	// OBJECT
	
	public static int debug(Object tag, String msg) {
        // The tag is dereferenced before the String overload's null check, so a null tag throws
        // NullPointerException instead of returning 0.
        return debug(tag.toString(), msg);
    }
	
	public static int error(Object tag, String msg) {
        return error(tag.toString(), msg);
    }
	
	public static int info(Object tag, String msg) {
        return info(tag.toString(), msg);
    }
	
	public static int warn(Object tag, String msg) {
        return warn(tag.toString(), msg);
    }
	
	public static int verbose(Object tag, String msg) {
        return verbose(tag.toString(), msg);
    }

    public static int debug(String msg) {
        return debug(appTag, msg);
    }
    
    public static int error(String msg) {
        return error(appTag, msg);
    }

    public static int info(String msg) {
        return info(appTag, msg);
    }

    public static int warn(String msg) {
        return warn(appTag, msg);
    }

    public static int verbose(String msg) {
        return verbose(appTag, msg);
    }

	// pass in LogValue as log content
	public static String writeCrashLog(String LogValue) {
		StringBuilder stringBuilder = new StringBuilder();
		// Names take the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log. The millisecond part
		// keeps two crashes within the same second apart.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		stringBuilder.append(LogValue);

		String fileName = "";
		FileOutputStream fos = null;
		long timestamp = System.currentTimeMillis();
		String time = formatter.format(new Date());
		// The name is returned even when storage is not mounted and nothing is written, so a
		// caller cannot tell from the result alone whether the file exists.
		fileName = "crash-" + time + "-" + timestamp + ".log";
		if (Environment.getExternalStorageState().equals(

				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(AppConstants.logDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				fos = new FileOutputStream(
						AppConstants.logDir + fileName);
				fos.write(stringBuilder.toString().getBytes());

			} catch (Exception e) {
				// Write failures go to Log.e directly, bypassing the logEnabled gate.
				Log.e("LogManager", "an error occured while writing file...", e);

			} finally {
				if (CommonUtils.isNotNull(fos)) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fileName;
	}

	/**
	 * 输出异常信息为转储的log
	 * 
	 * @param tag
	 * @param e
	 */
	public static void logException(Object tag, Exception e) {
	    // Unlike printException, this respects the same gate as the level methods.
	    if (logEnabled) 
	    {
	        printException(tag, e);
		}
	}
	
	public static void printException(Object tag, Exception e) {
        System.err.println(tag.toString());
        System.err.println(stackTraceOf(e));
    }
	
	/**
	 * The full trace, including causes, is rendered by printStackTrace into a StringWriter and
	 * returned as one string.
	 */
	private static String stackTraceOf(Exception e) {
		String stackTrace = null;
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        stackTrace = result.toString();
        return stackTrace;
    }
}
