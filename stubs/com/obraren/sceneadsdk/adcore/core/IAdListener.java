package com.obraren.sceneadsdk.adcore.core;

/**
 * Stand-in for the ad SDK's ad callbacks (an ad service, not rebuilt).
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();

    void onRewardFinish();

    void onVideoFinish();

    void onStimulateSuccess();

    void onAdFailed(String msg);

    void onAdShowFailed();

    void onSkippedVideo();
}
