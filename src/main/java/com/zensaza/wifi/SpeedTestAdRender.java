package com.zensaza.wifi;

import android.app.Activity;
import android.view.ViewGroup;

import adrender.NativeAdRender;

/**
 * The speed test's native-ad render: the banner ad's title and image in the result's ad container.
 */
public class SpeedTestAdRender extends NativeAdRender {

    public SpeedTestAdRender(Activity activity, ViewGroup container) {
        super(activity, container);
    }
}
