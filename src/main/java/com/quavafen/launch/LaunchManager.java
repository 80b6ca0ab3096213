package com.quavafen.launch;

import android.app.Application;

import startup.LaunchCallback;

/**
 * Entry of the launch module: the app hands in itself and its callback.
 */
public class LaunchManager {

    private static Application application;
    private static LaunchCallback callback;

    public static void init(Application app, LaunchCallback launchCallback) {
        application = app;
        callback = launchCallback;
    }

    /**
     * The launch screen has stored a new audit state: the app applies what depends on it.
     */
    static void onAuditStateSaved() {
        callback.onAuditStateSaved(application);
    }
}
