/*
 * Static helpers that write and read boolean entries in the app's default SharedPreferences.
 */
package com.garrilio.duplicateimage.restore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MSharedPreferencesManager {

    public static void setDefaults(String key, Boolean value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor2 = preferences.edit();
        editor2.putBoolean(key, value);
        // commit writes synchronously and returns whether it succeeded; that result is not used
        // here.
        editor2.commit();
    }

    public static Boolean getDefaults(String key, Context context) {
        SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the ActivateRate entry and returns false when that entry is absent.
        return mprefs.getBoolean("ActivateRate", false);
    }
}
