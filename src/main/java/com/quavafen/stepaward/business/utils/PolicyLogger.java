/*
 * Writes the message to the Android log at debug level, under the caller's tag.
 */
package com.quavafen.stepaward.business.utils;

import android.util.Log;

public class PolicyLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
