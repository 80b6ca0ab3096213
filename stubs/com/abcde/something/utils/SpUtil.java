package com.abcde.something.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Stand-in for another SDK's preferences helper: numbers in the app's SharedPreferences file
 * "sp_util".
 */
public class SpUtil {

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static int readInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
