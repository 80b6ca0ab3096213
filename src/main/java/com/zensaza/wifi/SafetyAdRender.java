package com.zensaza.wifi;

import android.app.Activity;
import android.view.ViewGroup;

import adrender.NativeAdRender;

/**
 * The safety check's native-ad render: the ad's title and image in the result's ad container.
 */
public class SafetyAdRender extends NativeAdRender {

    public SafetyAdRender(Activity activity, ViewGroup container) {
        super(activity, container);
    }
}
