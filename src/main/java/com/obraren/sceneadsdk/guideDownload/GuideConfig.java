package com.obraren.sceneadsdk.guideDownload;

import java.util.List;

/**
 * The guide config from the SDK's server: whether the guide is on, its daily quit limit and the
 * seconds between two trigger installs, its apps, whether an install asks through the popup, the
 * triggers' switches and the exit timer's delay in seconds.
 */
public class GuideConfig {

    public boolean enabled;

    public int maxQuitCount;

    public List<GuideItem> items;

    public int intervalSeconds;

    public boolean popupEnabled;

    public boolean exitEnabled;

    public boolean exitTimerEnabled;

    public boolean powerEnabled;

    public boolean wifiEnabled;

    public boolean screenOffEnabled;

    public int exitDelay;

    public String name;

    /** The entry (trigger or scene) that the coming install comes from. */
    public String guideEnter;

    /** The entry whose install was last started. */
    private String installEnter;

    public boolean isExitEnabled() {
        return exitEnabled;
    }

    public boolean isExitTimerEnabled() {
        return exitTimerEnabled;
    }

    public boolean isPowerEnabled() {
        return powerEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public boolean isScreenOffEnabled() {
        return screenOffEnabled;
    }

    public int getExitDelay() {
        return exitDelay;
    }

    public void prepareInstall(String enter) {
        guideEnter = enter;
    }

    public void install(String enter) {
        installEnter = enter;
    }

    public String getName() {
        return name;
    }

    public String getFallbackName() {
        return installEnter;
    }
}
