package com.obraren.sceneadsdk.adcore.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obraren.sceneadsdk.adcore.web.appOffer.AppOfferInterface;
import com.obraren.sceneadsdk.base.common.WebViewContainer;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.DWebView;

/**
 * Stand-in for the ad SDK's web page (an ad service, not rebuilt): a fragment with a web view that
 * loads its URL. The SDK's messages to its open pages run as scripts on their web views. Its web
 * view is the JS-bridge one, with the app-offer handler registered under "appOffer" for the page.
 */
public class SceneWebFragment extends Fragment implements WebViewContainer {

    private static final List<WebView> OPEN_PAGES = new ArrayList<>();

    /** Runs the script on the web view of every page now open. */
    public static void runOnOpenPages(String script) {
        for (WebView page : new ArrayList<>(OPEN_PAGES)) {
            WebScriptUtils.runScript(page, script);
        }
    }

    private String url;
    private WebView webView;
    private AppOfferInterface appOffer;

    public static SceneWebFragment newInstance() {
        return new SceneWebFragment();
    }

    public void setUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DWebView bridgeView = new DWebView(requireContext());
        appOffer = new AppOfferInterface(requireContext(), bridgeView, this);
        bridgeView.addJavascriptObject(appOffer, "appOffer");
        webView = bridgeView;
        webView.getSettings().setJavaScriptEnabled(true);
        OPEN_PAGES.add(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OPEN_PAGES.remove(webView);
        appOffer.destroy();
        appOffer = null;
        webView.destroy();
        webView = null;
    }

    /**
     * Goes back in the page when it can; false leaves back to the host.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
