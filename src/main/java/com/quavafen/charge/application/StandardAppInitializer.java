/*
 * Performs the partial startup used for non-default processes; FullAppInitializer also reuses it
 * through super.initialize(). It sets the debug flag, then initializes routing, the base and
 * common libraries, the logger tag and crash reporting, in that order.
 */
package com.quavafen.charge.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.quavafen.charge.AppConfig;
import com.quavafen.stepaward.business.test.PolicyTestConfig;
import com.tencent.bugly.crashreport.CrashReport;

import unnamed.AppUtils;
import unnamed.BaseLibrary;
import unnamed.CommonLibrary;
import unnamed.ContextHelper;

/**
 * 非主进程的初始化器，做部分初始化。
 */
public class StandardAppInitializer extends AppInitializer {

    /**
     * Only ever set to false, in the constructor, and used solely as the value passed to
     * PolicyTestConfig.setDebug.
     */
    private final boolean privacyAgreed;

    public StandardAppInitializer(Application application) {
        super(application);
        privacyAgreed = false;
    }

    @Override
    public void initialize() {
        // Runs before initCrashReport, which reads PolicyTestConfig.isDebug() for its debug
        // argument, so this order fixes that argument.
        PolicyTestConfig.setDebug(privacyAgreed);
        initArouter();

        BaseLibrary.init(application, false);
        CommonLibrary.init(application);
        ContextHelper.init(application);
        Logger.init("xmaili_net");
        initCrashReport(application);
    }

    private void initArouter() {
        ARouter.init(application);
    }

    private void initCrashReport(Application application) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        // The channel from AppUtils.getChannel is attached to the crash strategy, so crash reports
        // are tagged with it.
        strategy.setAppChannel(AppUtils.getChannel(application));
        CrashReport.initCrashReport(application, AppConfig.BUGLY_APP_ID, PolicyTestConfig.isDebug() ,strategy);
    }
}
