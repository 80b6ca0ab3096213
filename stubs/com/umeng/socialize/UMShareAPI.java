package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's entry (a sign-in service, not rebuilt). WeChat counts as
 * installed when its package is installed on the device; authorization completes with the WeChat
 * account this stand-in holds (set by a test or by the start command) and fails when it holds none.
 */
public class UMShareAPI {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final int GET_PROFILE = 2;

    private static UMShareAPI instance;

    private static Map<String, String> weChatAccount;

    private UMShareConfig shareConfig;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The account WeChat authorizes (openid, uid, name, iconurl), or null for none.
     */
    public static void setWeChatAccount(String openid, String uid, String name, String iconurl) {
        if (openid == null) {
            weChatAccount = null;
            return;
        }
        weChatAccount = new HashMap<>();
        weChatAccount.put("openid", openid);
        weChatAccount.put("uid", uid);
        weChatAccount.put("name", name);
        weChatAccount.put("iconurl", iconurl);
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers on the main thread, as the SDK does once WeChat returns.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = weChatAccount;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                listener.onError(platform, GET_PROFILE, new IllegalStateException("no WeChat account"));
            } else {
                listener.onComplete(platform, GET_PROFILE, new HashMap<>(account));
            }
        });
    }

    /**
     * Nothing is pending here: the stand-in answers without another screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
