package com.gmiles.cleaner;

import android.app.Application;

/**
 * Stand-in for the cleaner SDK (an outside SDK, not rebuilt): it only keeps the application.
 */
public class CleanerSdk {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
