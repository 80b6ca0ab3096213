package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's settings (a sign-in service, not rebuilt).
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
