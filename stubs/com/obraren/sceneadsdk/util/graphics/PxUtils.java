package com.obraren.sceneadsdk.util.graphics;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Stand-in for the ad SDK's size helper: dp to pixels.
 */
public class PxUtils {

    public static int dip2px(float dp) {
        return SizeUtils.dp2px(dp);
    }
}
