package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's entry (a sign-in service, not rebuilt).
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig shareConfig;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }
}
