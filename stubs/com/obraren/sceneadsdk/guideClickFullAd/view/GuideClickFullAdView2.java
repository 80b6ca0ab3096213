package com.obraren.sceneadsdk.guideClickFullAd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's full guide-ad view (an ad service, not rebuilt): a plain area that
 * its layout fills.
 */
public class GuideClickFullAdView2 extends FrameLayout {

    public GuideClickFullAdView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
