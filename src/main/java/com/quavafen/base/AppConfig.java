/*
 * Process-wide holder of the application and its channel. getInstance returns null until init has
 * run, so every accessor that goes through it depends on init running first.
 */
package com.quavafen.base;

import android.app.Application;

/**
 * The application and its channel, set once while the application attaches.
 */
public class AppConfig {

    private static AppConfig instance;

    private final Application application;
    private final String channel;

    private AppConfig(Application application, String channel) {
        this.application = application;
        this.channel = channel;
    }

    public static void init(Application application, String channel) {
        // Each call replaces any earlier instance.
        instance = new AppConfig(application, channel);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The ad SDK's app id.
     */
    public String getAppId() {
        // This is read from the string resources on every call.
        return application.getString(R.string.scene_ad_app_id);
    }
}
