package com.obraren.sceneadsdk.core;

import android.app.Application;

/**
 * Stand-in for the ad SDK's entry (an ad service, not rebuilt): it keeps the application it is
 * attached to and the app id.
 */
public class SceneAdSdk {

    private static Application application;
    private static String appId;

    public static void applicationAttach(Application app, String id) {
        application = app;
        appId = id;
    }

    public static Application getApplication() {
        return application;
    }
}
