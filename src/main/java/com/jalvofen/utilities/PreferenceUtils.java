package com.jalvofen.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes integer choices, such as the "pref_sort" order, in the default shared
 * preferences.
 */
public class PreferenceUtils {

    public static int getInteger(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
