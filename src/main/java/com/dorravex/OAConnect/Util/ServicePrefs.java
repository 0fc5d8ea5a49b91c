/*
 * Static accessors for the private SharedPreferences file "sp_service", whose listed key is
 * serviceInfo. It is opened once, in the static initializer, through
 * GlobalApplication.globalContext, and each write blocks on commit().
 */
package com.dorravex.OAConnect.Util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorravex.OAConnect.UI.GlobalApplication;

public class ServicePrefs {

    public static final String PREF_FILE = "sp_service";
    public static final String KEY_SERVICE_INFO = "serviceInfo";

    private static SharedPreferences prefs;
    static {
        prefs = GlobalApplication.globalContext.getSharedPreferences(PREF_FILE, Activity.MODE_PRIVATE);
    }

    public static void clear(){
        // Empties "sp_service" only; "sp_service_ad" is a separate file.
        prefs.edit().clear().commit();
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        Editor e = prefs.edit();
        e.putString(key, value).commit();
    }

    public static int getInt(String key, int def) {
        // A key stored under a different type throws ClassCastException instead of returning def.
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        Editor e = prefs.edit();
        e.putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        Editor e = prefs.edit();
        e.putLong(key, value).commit();
    }

    public static Boolean getBoolean(String key, Boolean def) {
        // A null def here, or a null value in putBoolean, fails with NullPointerException when it
        // is unboxed.
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, Boolean value) {
        Editor e = prefs.edit();
        e.putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        Editor e = prefs.edit();
        e.remove(key);
        e.commit();
    }

}
