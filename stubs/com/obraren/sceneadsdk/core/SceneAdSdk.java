package com.obraren.sceneadsdk.core;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's entry (an ad service, not rebuilt): it keeps the application it is
 * attached to and the app id, and records the behaviours the app reports.
 */
public class SceneAdSdk {

    private static Application application;
    private static String appId;
    private static final List<String> BEHAVIORS = new ArrayList<>();

    public static void applicationAttach(Application app, String id) {
        application = app;
        appId = id;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * The SDK preloads its ads here; the stand-in's ads load on demand.
     */
    public static void preLoadAd() {
    }

    public static void triggerBehavior(int type, String value) {
        Log.d("SceneAdSdk", "behavior " + type + " " + value);
        BEHAVIORS.add(type + ":" + value);
    }

    /** The behaviours reported so far, as "type:value". */
    public static List<String> getTriggeredBehaviors() {
        return BEHAVIORS;
    }
}
