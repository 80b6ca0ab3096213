package com.obraren.sceneadsdk.adcore.ad.data;

/**
 * Stand-in for the ad SDK's loaded-ad info (an ad service, not rebuilt).
 */
public class AdData {

    private final double ecpm;

    public AdData(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    /** The ad source that filled: the stand-in itself. */
    public String getSourceId() {
        return "standin";
    }
}
