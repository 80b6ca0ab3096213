package com.quavafen.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

public class DeviceUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Gives the status bar's stand-in view the status bar's height, for pages drawn under it.
     */
    public static void fitStatusBar(Activity activity, View statusBarView) {
        statusBarView.getLayoutParams().height = BarUtils.getStatusBarHeight();
        statusBarView.requestLayout();
    }

    /**
     * The device's own id (Android ID).
     */
    public static String getDefaultDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
