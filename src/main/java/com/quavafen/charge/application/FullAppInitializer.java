/*
 * Runs the complete startup for the app's default process. It first does everything the partial
 * initializer does, then sets up the configuration helpers, the commercial SDK, analytics and
 * sharing, and the cleaner and xmoss callbacks, and finally hands one more batch of work to
 * TaskExecutor. The consent flag from PrivacyPolicyHelper is read in two places and decides
 * whether SDKs get a full or a reduced start. Because the flag is read only during this pass,
 * granting consent later does not change what the pass already did.
 */
package com.quavafen.charge.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gmiles.cleaner.CleanerSdk;
import com.quavafen.charge.AppConfig;
import com.quavafen.stepaward.business.test.PolicyTestConfig;
import com.quavafen.stepaward.business.utils.PolicyLogger;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.obraren.sceneadsdk.widget.SceneWidgetInitializer;
import com.obraren.xmoss.XmossSdk;
import com.youbale.eyeprotectionlib.InitHelper;

import java.util.List;

import unnamed.AppUtils;
import unnamed.BusinessHelper;
import unnamed.BusinessSdk;
import unnamed.EnvConfig;
import unnamed.PreferenceHelper;
import unnamed.PrivacyPolicyHelper;
import unnamed.SdkManager;
import unnamed.TaskExecutor;
import unnamed.WidgetConfig;

/**
 * 全量初始化器，包含统计初始化、业务SDK初始化。
 */
public class FullAppInitializer extends StandardAppInitializer {

    public FullAppInitializer(Application application) {
        super(application);
    }


    @Override
    public void initialize() {
        // Must run first: it sets PolicyTestConfig's debug flag, which EnvConfig.init reads a few
        // lines below, and it starts crash reporting before the SDKs below run.
        super.initialize();


        ARouter.init(application);

        // 部分配置的初始化。
        PreferenceHelper.init(application);
        EnvConfig.init(application, PolicyTestConfig.isDebug());

        initCommercialSdk();
        initUmeng();
        CleanerSdk.init(application);
        XmossSdk.registerCallbacks(application);

        postInitTasks();
    }

    private void initCommercialSdk() {
        // With consent the SDK gets a full start (second argument false); without consent, true
        // requests the reduced start. The log line records which branch ran.
        if (PrivacyPolicyHelper.getInstance(application).isAgreed()) {
            // 初始化SDK
            BusinessSdk.init(application, false);

            PolicyLogger.log("policytesttag", "[缓存判断到同意隐私弹窗] > > >  application直接初始化 商业化SDK ");

        } else {
            // 伪初始化SDK
            BusinessSdk.init(application, true);
            PolicyLogger.log("policytesttag", "[没有同意过隐私弹窗] > > >  application预初始化 商业化SDK ");

        }

    }

    private void initUmeng() {
        //友盟sdk初始化
        UMConfigure.preInit(application, AppConfig.UMENG_APP_KEY, AppUtils.getUmengChannel(application));

        PolicyLogger.log("policytesttag", "预初始化友盟sdk");

        // preInit above runs whatever the consent state. Only with consent does analytics get a
        // full init, a share config that requires auth when fetching user info, and the WeChat
        // platform keys.
        if (PrivacyPolicyHelper.getInstance(application).isAgreed()) {
            // 初始化SDK
            UMConfigure.setLogEnabled(false);
            //正常初始化SDK
            UMConfigure.init(application, AppConfig.UMENG_APP_KEY, AppUtils.getUmengChannel(application), UMConfigure.DEVICE_TYPE_PHONE, "");
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(application).setShareConfig(config);

            // StepGiftApplication.attachBaseContext set these BusinessHelper values from
            // AppConfig; it runs before onCreate and therefore before this method.
            PlatformConfig.setWeixin(BusinessHelper.wechatAppId, BusinessHelper.wechatAppSecret);

            PolicyLogger.log("policytesttag", "[缓存判断到同意隐私弹窗] > > >  application直接初始化友盟sdk");

        }

    }

    private void postInitTasks() {
        // Hands initAfterDelay to TaskExecutor instead of calling it inline, so that executor
        // decides when the widget, business SDK and InitHelper setup run.
        TaskExecutor.execute(this::initAfterDelay);
    }

    private void initAfterDelay() {
        SceneWidgetInitializer.init(application, WidgetConfig.create(application));
        initBusinessSdk();
        InitHelper.init(application, AppConfig.AD_PLATFORM_ID, EnvConfig.isDebug());

    }


    private void initBusinessSdk() {
        SdkManager.getInstance().getSdkInitializer().init(application);
    }

    /**
     * 判断当前进程是不是主进程
     */
    private boolean isMainProcess() {
        // Returns true when any process that ActivityManager lists as running has the package name
        // as its process name; a null list returns false.
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos == null) {
            return false;
        }

        String mainProcessName = application.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
