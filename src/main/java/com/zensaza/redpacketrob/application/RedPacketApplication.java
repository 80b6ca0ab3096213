/*
 * Boots the app in two stages. attachBaseContext turns debug mode off, reads the channel,
 * initialises AppConfig and may attach the ad SDK. onCreate then publishes the singleton, sets up
 * the account and network token, starts LaunchManager, and hands the rest of startup to an
 * initializer chosen by process. The main process gets a FullAppInitializer; any other process
 * gets a StandardAppInitializer after its WebView data directory is given a per-process suffix.
 * isDelegateReady reads the singleton, so its answer depends on how far onCreate has run.
 */
package com.zensaza.redpacketrob.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.quavafen.base.AppConfig;
import com.quavafen.base.network.NetParams;
import com.quavafen.base.test.DebugConfig;
import com.quavafen.charge.application.AppInitializer;
import com.quavafen.charge.application.FullAppInitializer;
import com.quavafen.charge.application.StandardAppInitializer;
import com.quavafen.launch.LaunchManager;
import com.zensaza.account.AccountManager;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

import channel.ChannelUtils;
import startup.LaunchCallback;

import audit.AuditUtils;

/**
 *  APP核心类
 **/
public class RedPacketApplication extends MultiDexApplication {

    private static RedPacketApplication instance;

    public static RedPacketApplication getInstance() {
        return instance;
    }

    private AppInitializer delegate;

    /**
     * A process counts as main only when its name equals the package name; see isMainProcess.
     */
    private AppInitializer createDelegate() {
        if (isMainProcess(this)) {
            return new FullAppInitializer(this);
        } else {
            // 非主进程为WebView设置独立的数据目录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = DeviceUtils.getProcessName(this);
                // On Android P and above, WebView cannot share one data directory between
                // processes, so each secondary process uses its own name as the suffix before any
                // WebView is created here.
                WebView.setDataDirectorySuffix(processName);
            }
            return new StandardAppInitializer(this);
        }
    }

    /**
     * In the main process the SDK is attached only when AuditUtils lists at least one channel and
     * isAuditPassed is false. Every other process attaches it unconditionally. The app id comes
     * from AppConfig, so AppConfig.init must run first.
     */
    public static void attachSdk(Application application) {
        if (isMainProcess(application)) {
            if (!AuditUtils.getChannels().isEmpty()) {
                if (!AuditUtils.isAuditPassed()) {
                    SceneAdSdk.applicationAttach(application, AppConfig.getInstance().getAppId());
                }
            }
        } else {
            SceneAdSdk.applicationAttach(application, AppConfig.getInstance().getAppId());
        }
    }

    public static boolean isDelegateReady() {
        // Reports true while no instance exists, i.e. before onCreate runs; afterwards it defers
        // to the delegate.
        return instance != null ? instance.delegate.isReady() : true;
    }

    private static boolean isMainProcess(Context context) {
        String processName = DeviceUtils.getProcessName(context);
        // A null or empty process name is treated as not main, so that process takes the secondary
        // path in createDelegate and always attaches the SDK.
        if (!TextUtils.isEmpty(processName)) {
            return processName.equals(context.getPackageName());
        } else {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DebugConfig.setDebugMode(false);

        final String channel = ChannelUtils.getChannel(base);

        // Must come before attachSdk, which reads the app id from AppConfig.
        AppConfig.init(this, channel);
        attachSdk(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // The account store is initialised before its access token is read on the next step.
        AccountManager.init(this);

        // 设置token
        NetParams.setAccessToken(AccountManager.getAccessToken());

        LaunchManager.init(this, new LaunchCallback());

        // The delegate is created only after the account, token and launch manager are in place,
        // and is then initialised at once.
        delegate = createDelegate();
        delegate.init();
    }

}
