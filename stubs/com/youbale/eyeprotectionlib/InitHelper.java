package com.youbale.eyeprotectionlib;

import android.app.Application;

/**
 * Stand-in for the eye-protection SDK (an outside SDK, not rebuilt): it only keeps what it is
 * given.
 */
public class InitHelper {

    private static Application application;
    private static String platformId;
    private static boolean debug;

    public static void init(Application app, String adPlatformId, boolean isDebug) {
        application = app;
        platformId = adPlatformId;
        debug = isDebug;
    }
}
