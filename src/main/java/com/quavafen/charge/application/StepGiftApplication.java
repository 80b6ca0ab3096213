/*
 * Serves as the process-wide Application. While the base context is attached it sets up the ad SDK
 * and stores BusinessHelper settings; in onCreate it picks a full or partial initializer by
 * process name. A count of started activities drives a background flag, and each change of that
 * flag calls onAppLeave or onAppEnterForeground, which notify the charge reminder, quit, guide
 * reward and ForegroundTracker code. The static instance gives other code access to the context
 * and the background flag once onCreate has assigned it. A nested Glide module sets the image disk
 * cache.
 */
package com.quavafen.charge.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bun.miitmdid.core.JLibrary;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavafen.charge.AppConfig;
import com.quavafen.charge.R;
import com.quavafen.charge.module.appQuit.AppQuitManager;
import com.quavafen.charge.module.charge.ChargeReminderActivity;
import com.quavafen.charge.module.charge.ChargeReminderManager;
import com.quavafen.charge.module.dialog.guide.GuideRewardUtils;
import com.quavafen.charge.module.dialog.sign.SignInDialogActivity;
import com.quavafen.charge.module.invite.InviteManager;
import com.quavafen.charge.module.main.MainActivity;
import com.quavafen.charge.module.sign.SignActivity;
import com.quavafen.stepaward.business.activity.ActivityStackManager;
import com.quavafen.stepaward.business.crashreport.CrashReporter;
import com.quavafen.stepaward.business.utils.ForegroundTracker;
import com.quavafen.stepaward.business.view.XmailiHeader;
import com.test.rommatch.activity.PermissionGuideActivity;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.activity.PermissionVivoGuideActivity;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.lockscreen.LSActivity;
import com.obraren.sceneadsdk.outsideAd.tableplaque.OutsideAdTablePlaqueActivity;

import unnamed.AdSdkSwitch;
import unnamed.AppGlideModule;
import unnamed.BusinessHelper;
import unnamed.DefaultRefreshHeaderCreator;
import unnamed.DiskCacheFactory;
import unnamed.ProcessUtils;
import unnamed.RefreshHeader;
import unnamed.RefreshLayout;
import unnamed.ThreadUtils;

public class StepGiftApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate only after the initializer finishes, so getInstance returns null before
     * then, and getAppContext and isInBackground would throw a NullPointerException.
     */
    private static StepGiftApplication instance;

    /**
     * Incremented on every activity start and decremented on every stop; zero means no activity is
     * in the started state.
     */
    private int activityCount = 0;
    private boolean inBackground = false;// 后台

    static {
        // Registered in a static initializer so the default header creator is in place before any
        // SmartRefreshLayout is built; each header gets the application context rather than the
        // activity's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new XmailiHeader(context.getApplicationContext());
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the ad SDK attach and the BusinessHelper
        // values below are in place before any initializer reads them.
        if (AdSdkSwitch.isEnabled()) {
            SceneAdSdk.applicationAttach(StepGiftApplication.this);
        }

        JLibrary.InitEntry(base);
        // FullAppInitializer.initUmeng reads the WeChat id and secret that this call stores, so
        // the call must stay here rather than move after the initializer in onCreate.
        initBaseSdkConfig();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate() {
        super.onCreate();

        if(AdSdkSwitch.isEnabled()) {
            SceneAdSdk.applicationCreate(this);
        }

        InviteManager.init(this);

        // Runs after the ad SDK's applicationCreate and InviteManager.init, so both are started
        // before any initializer work.
        final AppInitializer initializer = chooseInitializer(StepGiftApplication.this);
        initializer.initialize();

        instance = this;

        // Crash reporter setup is deferred by 3000 through ThreadUtils.runDelayed instead of
        // running during startup. StepGiftApplication.this is named explicitly because inside the
        // anonymous Runnable, this is the Runnable.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                CrashReporter reporter = new CrashReporter();
                reporter.init(StepGiftApplication.this);
            }
        }, 3000);

        //app进入后台计数统计
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // getLocalClassName drops the package only for activities inside the app's own
                // package, so activities from the com.obraren libraries keep their full name and
                // match here; only those are added to the stack manager.
                if(activity.getLocalClassName().contains("com.obraren")) {
                    ActivityStackManager.getInstance().addActivity(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: after the app goes to background, the first start takes the count from
                // 0 to 1; with inBackground true, the flag is cleared and onAppEnterForeground is
                // called once.
                activityCount++;
                if (inBackground) {
                    inBackground = false;
                    onAppEnterForeground(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                //app 切换到后台
                if (inBackground = activityCount == 0) {
                    onAppLeave(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying MainActivity clears the flag, so the next activity start no longer
                // counts as a return from background and onAppEnterForeground is not called for
                // it.
                if (activity instanceof MainActivity) {
                    inBackground = false;
                }

                // Removal runs for every destroyed activity, including those that
                // onActivityCreated never added.
                ActivityStackManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * 初始化基础库的一些配置
     */
    private void initBaseSdkConfig() {
        BusinessHelper.setAdPlatformId(AppConfig.AD_PLATFORM_ID);
        BusinessHelper.setPromotionLink("");
        BusinessHelper.setReportKey("");
        BusinessHelper.setAppIcon(R.drawable.business_app_icon);
        BusinessHelper.setWechatAppId(AppConfig.WECHAT_APP_ID);
        BusinessHelper.setWechatAppSecret(AppConfig.WECHAT_APP_SECRET);
        BusinessHelper.setExtraAppId("");
        BusinessHelper.setExtraAppKey("");
        BusinessHelper.setExtraAppSecret("");
        BusinessHelper.setExtraChannel("");
        BusinessHelper.setAdSourceId(AppConfig.AD_SOURCE_ID);
    }

    /**
     * 根据进程信息选择一个合适的初始化器。
     */
    private AppInitializer chooseInitializer(Application application) {
        // A null or empty process name falls through to the partial initializer without a WebView
        // suffix.
        String processName = ProcessUtils.getProcessName(application);
        if (!TextUtils.isEmpty(processName)) {
            // 默认进程全初始化
            if (processName.equals(application.getPackageName())) {
                return new FullAppInitializer(application);
            }

            // On Android 9 and later, each non-default process gets a WebView data directory
            // suffix named after the process, because processes there cannot share one WebView
            // data directory. The suffix must be set before the process creates any WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // 非默认进程及未知进程做部分初始化
        return new StandardAppInitializer(application);
    }

    public static StepGiftApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    /**
     * 应用是否在后台
     * @return true or false
     */
    public static Boolean isInBackground() {
        // Returns the primitive field boxed as a Boolean; the value is the flag that the lifecycle
        // callbacks maintain.
        return getInstance().inBackground;
    }

    private void setWebViewProcessSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 多进程下设置WebView的dataDirectorySuffix
            String processName = getCurrentProcessName(this);
            // Skips the suffix for an unknown name and for the process named exactly
            // com.quavafen.stepaward.
            if (null != processName && !"com.quavafen.stepaward".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private String getCurrentProcessName(Context appContext) {
        // A null context returns null before any system service lookup.
        if (appContext == null) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the entry whose pid equals this process's pid; if no entry matches, the method
        // returns null.
        for (final ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    private void onAppLeave(@NonNull Activity activity) {

        ChargeReminderManager.onAppLeave(activity);

        AppQuitManager.onAppLeave(activity);
        GuideRewardUtils.leaveApp(activity);
        ForegroundTracker.onAppLeave();

    }

    private void onAppEnterForeground(@NonNull Activity activity) {

        ChargeReminderManager.onAppReturn(activity);
        GuideRewardUtils.backToApp(activity);
        AppQuitManager.onAppReturn(activity);

        // For lock screen, charge reminder, permission guide, outside-ad and xmoss activities,
        // ForegroundTracker is left untouched, even though the three managers above were already
        // notified.
        if (activity instanceof LSActivity || activity instanceof ChargeReminderActivity ||
                activity instanceof PermissionGuideActivity ||
                activity instanceof PermissionListActivity ||
                activity instanceof PermissionVivoGuideActivity ||
                activity instanceof OutsideAdTablePlaqueActivity ||
                activity.getLocalClassName().contains("com.obraren.xmoss")) {

        } else {
            // These flags are set before ForegroundTracker.onAppReturn() is called, so they
            // already describe the returning activity at that point. The sign page flag covers
            // both SignActivity and SignInDialogActivity.
            ForegroundTracker.isMainPage = activity instanceof MainActivity;
            ForegroundTracker.isReturnedFromBackground = true;
            ForegroundTracker.isSignPage = activity instanceof SignActivity ||
                    activity instanceof SignInDialogActivity;
            ForegroundTracker.onAppReturn();


        }
    }


    @GlideModule
    public static final class MyAppGlideModule extends AppGlideModule {

        // 自定义glide图片磁盘缓存大小
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            builder.setDiskCache(new DiskCacheFactory(context, "image_cache", 150000000));
        }
    }
}
