/*
 * Writes debug-level logcat messages, either under the "AnalyticsLogger" tag or under a tag the
 * caller gives.
 */
package com.quavafen.base.utils;

import android.util.Log;

public class AnalyticsLogger {

    private static final String TAG = "AnalyticsLogger";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
