/*
 * Static key/value access to the private SharedPreferences file "sp_main", with its key names as
 * constants. One SharedPreferences instance is obtained in the static block through
 * GlobalApplication.globalContext, so that field must be set before any of these methods run. Each
 * put and remove is saved with a synchronous commit() on the caller's thread.
 */
package com.dorravex.OAConnect.Util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorravex.OAConnect.UI.GlobalApplication;

public class MainPrefs {

    public static final String PREF_FILE = "sp_main";

    public static final String KEY_A1 = "a1";
    public static final String KEY_A2 = "a2";

    public static final String KEY_A3 = "a3";
    public static final String KEY_A4 = "a4";
    public static final String KEY_A5 = "a5";
    public static final String KEY_A6 = "a6";
    public static final String KEY_A7 = "a7";
    public static final String KEY_A8 = "a8";
    public static final String KEY_A9 = "a9";
    public static final String KEY_L1 = "l1";


    public static final String KEY_A10 = "a10";
    public static final String KEY_A11 = "a11";
    public static final String KEY_A12 = "a12";

    public static final String KEY_UPDATE_CONTACT_DATA = "update_contact_data";
    /**
     * Set once, when the class loads, and used by every method; a null globalContext at that point
     * makes class loading fail.
     */
    private static SharedPreferences prefs;
    static {
        prefs = GlobalApplication.globalContext.getSharedPreferences(
                PREF_FILE, Activity.MODE_PRIVATE);
    }

    public static void clear(){
        // Clears only "sp_main", leaving the login, ad and service files as they are.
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
        // A type mismatch with the stored value throws ClassCastException; def applies only to a
        // missing key.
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
        // The Boolean def is unboxed, so null here, or as the value in putBoolean, throws
        // NullPointerException.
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
