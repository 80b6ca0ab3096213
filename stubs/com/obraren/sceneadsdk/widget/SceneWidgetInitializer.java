package com.obraren.sceneadsdk.widget;

import android.app.Application;

import unnamed.WidgetConfig;

/**
 * Stand-in for the ad SDK's widget module (an ad service, not rebuilt): it only keeps what it is
 * given.
 */
public class SceneWidgetInitializer {

    private static Application application;
    private static WidgetConfig config;

    public static void init(Application app, WidgetConfig widgetConfig) {
        application = app;
        config = widgetConfig;
    }
}
