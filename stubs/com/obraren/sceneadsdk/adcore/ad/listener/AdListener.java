package com.obraren.sceneadsdk.adcore.ad.listener;

import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * Stand-in for the ad SDK's empty-bodied ad listener (an ad service, not rebuilt).
 */
public abstract class AdListener implements IAdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onRewardFinish() {
    }

    @Override
    public void onVideoFinish() {
    }

    @Override
    public void onStimulateSuccess() {
    }

    @Override
    public void onAdFailed(String msg) {
    }

    @Override
    public void onAdShowFailed() {
    }

    @Override
    public void onSkippedVideo() {
    }
}
