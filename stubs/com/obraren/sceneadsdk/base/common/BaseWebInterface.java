package com.obraren.sceneadsdk.base.common;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the base of the ad SDK's web handlers: keeps the context and, weakly, the web view
 * whose page calls the handler; once destroyed the web view is let go.
 */
public class BaseWebInterface {

    protected final Context mContext;
    protected final WeakReference<WebView> webViewReference;

    public BaseWebInterface(Context context, WebView webView, WebViewContainer container) {
        mContext = context;
        webViewReference = new WeakReference<>(webView);
    }

    public void destroy() {
        webViewReference.clear();
    }
}
