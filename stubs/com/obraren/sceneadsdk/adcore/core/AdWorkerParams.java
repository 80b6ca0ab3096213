package com.obraren.sceneadsdk.adcore.core;

import android.view.ViewGroup;

import adrender.CusStyleRenderFactory;

/**
 * Stand-in for the ad SDK's show settings (an ad service, not rebuilt).
 */
public class AdWorkerParams {

    private ViewGroup bannerContainer;
    private CusStyleRenderFactory cusStyleRenderFactory;

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setCusStyleRenderFactory(CusStyleRenderFactory factory) {
        this.cusStyleRenderFactory = factory;
    }

    public CusStyleRenderFactory getCusStyleRenderFactory() {
        return cusStyleRenderFactory;
    }
}
