package com.obraren.sceneadsdk.base.common.ad;

/**
 * Stand-in for the ad SDK's request (an ad service, not rebuilt): the ad position asked for.
 */
public class SceneAdRequest {

    private final String adPosition;

    public SceneAdRequest(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
