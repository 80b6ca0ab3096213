package com.obraren.sceneadsdk.util;

import android.view.View;

/**
 * Stand-in for the ad SDK's view helper (the one ViewUtils): shows and hides a view.
 */
public class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
