package com.quavafen.base.utils;

import android.app.Activity;
import android.view.View;

import com.obraren.sceneadsdk.adcore.utils.graphics.ViewUtils2;

public class StatusBarUtils {

    /**
     * A transparent status bar over the content, with dark icons when darkIcons is set.
     */
    public static void setStatusBarStyle(Activity activity, boolean darkIcons) {
        ViewUtils2.setStatusBarTransparent(activity);
        setLightStatusBar(activity, darkIcons);
    }

    /**
     * Dark status bar icons for a light page (light = true), else light icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
