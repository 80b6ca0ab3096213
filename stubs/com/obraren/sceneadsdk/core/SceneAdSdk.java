package com.obraren.sceneadsdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.obraren.sceneadsdk.adcore.web.SceneWebFragment;
import com.obraren.sceneadsdk.adcore.web.WebScriptUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's entry (an ad service, not rebuilt): it keeps the application it is
 * attached to and the app id, and records the behaviours the app reports. It follows the app's
 * activities for the top one, and hands messages to its open web pages.
 */
public class SceneAdSdk {

    private static Application application;
    private static String appId;
    private static final List<String> BEHAVIORS = new ArrayList<>();
    private static Activity topActivity;

    public static void applicationAttach(Application app, String id) {
        if (app != null && app != application) {
            app.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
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

    /** The activity last resumed and not yet destroyed. */
    public static Activity getTopActivity() {
        return topActivity;
    }

    /** Hands the message to the SDK's open web pages as onNotifyWebMessage(method, param). */
    public static void notifyWebPageMessage(String method, String param) {
        SceneWebFragment.runOnOpenPages(WebScriptUtils.buildScript("javascript:onNotifyWebMessage()", method, param));
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    }
}
