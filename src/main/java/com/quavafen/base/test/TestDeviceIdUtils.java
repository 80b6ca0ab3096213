package com.quavafen.base.test;

import android.app.Activity;

public class TestDeviceIdUtils {

    /**
     * The device id in use, as the debug screens show and edit it.
     */
    public static String getAndroidId(Activity activity) {
        return DeviceIdUtil.getDeviceId(activity);
    }
}
