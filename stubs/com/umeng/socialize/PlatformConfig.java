package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform keys (a sign-in service, not rebuilt).
 */
public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
