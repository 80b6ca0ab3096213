/*
 * Returns the device id override from the "test_info" preferences, falling back to the Android ID
 * when none is set.
 */
package com.quavafen.base.test;

import android.content.Context;
import android.text.TextUtils;

import com.quavafen.base.utils.DeviceUtils;

import channel.ChannelUtils;

public class DeviceIdUtil {

    /**
     * This key is shared with TestInfoManager.setDeviceId, which writes the override read here.
     */
    static final String KEY_DEVICE_ID = "device_id";

    /**
     * The device id the debug screens set, else the device's own.
     */
    public static String getDeviceId(Context context) {
        String deviceId = context.getSharedPreferences(ChannelUtils.TEST_INFO_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_ID, null);
        // An empty override counts as unset, so the device's own id is used.
        return TextUtils.isEmpty(deviceId) ? DeviceUtils.getDefaultDeviceId(context) : deviceId;
    }
}
