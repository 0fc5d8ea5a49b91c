/*
 * Boolean flags are read from the default shared preferences of the global application context,
 * with the key taken from a string resource and an optional default from a boolean resource. The
 * public checks return fixed values, and the change listener does nothing.
 */
package com.dorravex.OAConnect.Data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorravex.OAConnect.UI.GlobalApplication;

public class FeatureFlags implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences (GlobalApplication.globalContext);
	}

	private static boolean getFlag(int resId, boolean defaultValue) {
	  SharedPreferences preferences = getPreferences();
	  return preferences.getBoolean(GlobalApplication.globalContext.getString(resId), defaultValue);
	}

	/**
	 * Resolves the default from a boolean resource first, then reads the preference keyed by the
	 * string resource.
	 */
	private static boolean getFlag(int flagResId, int defaultResId) {
	  boolean defaultValue = GlobalApplication.globalContext.getResources().getBoolean(defaultResId);

	  return getFlag(flagResId, defaultValue);
	}

	public static boolean isSupported() 
	{
		return true;
	}

	public static boolean isReady() 
	{
		return true;
	}

	public static boolean isDebugOnly() {
		return false;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	  String key) {
	}
}
