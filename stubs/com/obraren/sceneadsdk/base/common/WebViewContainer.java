package com.obraren.sceneadsdk.base.common;

/**
 * Stand-in for the ad SDK's web page container: the page that holds a web interface's web view.
 */
public interface WebViewContainer {
}
