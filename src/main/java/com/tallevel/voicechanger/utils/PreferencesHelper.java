/*
 * Typed get and set wrappers over the app's default SharedPreferences, so every caller shares one
 * store keyed by plain strings. Getters return the given default when the key is missing. Setters
 * use apply(), which changes memory at once and writes to disk in the background. Reading a key
 * through a getter of the wrong type throws ClassCastException.
 */
package com.tallevel.voicechanger.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads and writes the app's default SharedPreferences. */
public class PreferencesHelper {

    public static String getStringPref(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
