package com.quavafen.base.network;

import com.quavafen.base.AppConfig;
import com.quavafen.base.R;

/**
 * What every request to the app's server carries: the host (release or test setting) and the
 * account's access token.
 */
public class NetParams {

    private static String accessToken;

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getHost(boolean debug) {
        return AppConfig.getInstance().getApplication().getString(debug ? R.string.server_host_test : R.string.server_host);
    }
}
