package com.quavafen.base.test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.quavafen.base.AppConfig;

import channel.ChannelUtils;

/**
 * The test overrides the debug screens write ("test_info" preferences), and the restart that
 * makes the app read them again. Written at once, since the process ends right after.
 */
public class TestInfoManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ChannelUtils.TEST_INFO_PREFS, Context.MODE_PRIVATE);
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString(ChannelUtils.KEY_CHANNEL, channel).commit();
    }

    public static void setDeviceId(String deviceId) {
        prefs(AppConfig.getInstance().getApplication()).edit().putString(DeviceIdUtil.KEY_DEVICE_ID, deviceId).commit();
    }

    /**
     * Drops every override: channel, device id and server.
     */
    public static void resetTestInfo(Context context) {
        prefs(context).edit().clear().commit();
    }

    /**
     * Starts the launcher afresh in a new task, then ends this process.
     */
    public static void restartProcess() {
        Context app = AppConfig.getInstance().getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(launch);
        }
        Process.killProcess(Process.myPid());
    }
}
