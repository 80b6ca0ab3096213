package com.obraren.sceneadsdk.adcore.web;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's script helper: builds a javascript: call with its arguments and runs
 * it on a web view.
 */
public class WebScriptUtils {

    /**
     * Puts the arguments into the call's parentheses: strings quoted, other values (numbers, JSON
     * objects and arrays) as they print; "javascript:f()" with ("a", 1) is javascript:f("a",1).
     */
    public static String buildScript(String call, Object... args) {
        StringBuilder script = new StringBuilder(call.substring(0, call.lastIndexOf(')')));
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        return script.append(')').toString();
    }

    public static void runScript(WebView webView, String script) {
        webView.loadUrl(script);
    }
}
