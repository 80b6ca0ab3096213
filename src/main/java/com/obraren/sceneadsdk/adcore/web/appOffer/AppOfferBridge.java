package com.obraren.sceneadsdk.adcore.web.appOffer;

/**
 * Answers the app-offer page: the arguments become those of its onNotifyWebMessage, the first
 * being the answer's name.
 */
public interface AppOfferBridge {

    void notifyWeb(Object... args);
}
