package com.obraren.xmoss;

import android.app.Application;

/**
 * Stand-in for the xmoss SDK (an outside SDK, not rebuilt): it only keeps the application.
 */
public class XmossSdk {

    private static Application application;

    public static void registerCallbacks(Application app) {
        application = app;
    }
}
