package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (the one LogUtils; imports of com.obraren.sceneadsdk.log.LogUtils
 * point here): writes to the Android log.
 */
public class LogUtils {

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void loge(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
