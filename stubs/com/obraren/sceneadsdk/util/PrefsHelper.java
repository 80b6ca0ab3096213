package com.obraren.sceneadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad SDK's preferences helper: values in the SharedPreferences file of the given
 * name; a missing number reads -1, a missing text "".
 */
public class PrefsHelper {

    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, -1);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
