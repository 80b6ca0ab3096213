package com.quavafen.base.test;

import android.content.Context;

import com.quavafen.base.AppConfig;

import channel.ChannelUtils;

public class TestUtils {

    static final String KEY_TEST_SERVER = "test_server";

    /**
     * Whether the app talks to the test server, as the debug screens set it.
     */
    public static boolean isDebug() {
        return AppConfig.getInstance().getApplication()
                .getSharedPreferences(ChannelUtils.TEST_INFO_PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_TEST_SERVER, false);
    }
}
