/*
 * Static get/put wrappers over the private SharedPreferences file "sp_ad", with the key names kept
 * as constants. The file is opened once in the static initializer from
 * GlobalApplication.globalContext, so that context must be set before this class is first used.
 * Every write goes through commit(), which saves to disk synchronously on the calling thread.
 */
package com.dorravex.OAConnect.Util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorravex.OAConnect.UI.GlobalApplication;

public class AdPrefs {

    public static final String PREF_FILE = "sp_ad";

    public static final String KEY_AD1 = "ad1";
    public static final String KEY_ADV2 = "adv2";
    public static final String KEY_ADV3 = "adv3";

    public static final String KEY_AD2 = "ad2";

    public static final String KEY_AD3 = "ad3";
    public static final String KEY_AD4 = "ad4";
    public static final String KEY_AD5 = "ad5";
    public static final String KEY_AD6 = "ad6";
    public static final String KEY_AD7 = "ad7";
    public static final String KEY_AD8 = "ad8";

    public static final String KEY_N1 = "n1";
    public static final String KEY_N2 = "n2";
    public static final String KEY_N3D =  "n3d";
    public static final String KEY_AD_WIDTH = "adwidth";
    public static final String KEY_AD_HEIGHT = "adheight";
    public static final String KEY_AD_ID = "adID";

    /**
     * Shared by all methods; it is opened on first class use and never replaced.
     */
    private static SharedPreferences prefs;
    static {
        prefs = GlobalApplication.globalContext.getSharedPreferences(
                PREF_FILE, Activity.MODE_PRIVATE);
    }

    public static void clear(){
        // Removes every key in "sp_ad" only; the other preference files are untouched.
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
        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // and returns def only when the key is absent.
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
        // def is unboxed to boolean, so passing null throws NullPointerException.
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, Boolean value) {
        Editor e = prefs.edit();
        // A null value fails the same way, when it is unboxed for putBoolean.
        e.putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        Editor e = prefs.edit();
        e.remove(key);
        e.commit();
    }

}
