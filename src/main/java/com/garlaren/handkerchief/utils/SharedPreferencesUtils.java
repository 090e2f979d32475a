/*
 * Stores and reads string settings in one private preferences file; booleans are kept as strings
 * and parsed back.
 */
package com.garlaren.handkerchief.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, all strings, in the private prefs file "handkerchief". */
public class SharedPreferencesUtils {
    public static final String FILE = "handkerchief";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply() commits in memory at once and writes to disk in the background, without a
        // result.
        prefs(context).edit().putString(key, value).apply();
    }

    /** "" when the key is missing. */
    public static String getSharedPreferences(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getbooleanSharedPreferences(Context context, String key) {
        // Only "true" in any case gives true; a missing key reads as "" and gives false.
        return Boolean.parseBoolean(getSharedPreferences(context, key));
    }
}
