package com.zensaza.launch;

import org.json.JSONObject;

import statistics.StatisticsUtils;

/**
 * Statistics of the launch screens: the landing page and the splash (startup ad) page.
 */
public class LaunchTracker {

    public static void trackLandingPage() {
        StatisticsUtils.trackEvent("launch_landing_page", new JSONObject());
    }

    public static void trackSplashPage() {
        StatisticsUtils.trackEvent("launch_splash_page", new JSONObject());
    }
}
