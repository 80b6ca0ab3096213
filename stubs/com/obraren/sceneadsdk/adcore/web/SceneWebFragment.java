package com.obraren.sceneadsdk.adcore.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's web page (an ad service, not rebuilt): a fragment with a web view that
 * loads its URL. The SDK's messages to its open pages run as scripts on their web views.
 */
public class SceneWebFragment extends Fragment {

    private static final List<WebView> OPEN_PAGES = new ArrayList<>();

    /** Runs the script on the web view of every page now open. */
    public static void runOnOpenPages(String script) {
        for (WebView page : new ArrayList<>(OPEN_PAGES)) {
            page.loadUrl(script);
        }
    }

    private String url;
    private WebView webView;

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
        webView = new WebView(requireContext());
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
