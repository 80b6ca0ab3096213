package com.obraren.sceneadsdk.adcore.ad.data.result;

/**
 * Stand-in for the ad SDK's native ad (an ad service, not rebuilt): what a custom render draws.
 */
public class NativeAd<T> {

    private final String title;
    private final T source;

    public NativeAd(String title, T source) {
        this.title = title;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public T getSource() {
        return source;
    }
}
