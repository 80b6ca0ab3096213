/*
 * Launch screen that chooses between opening MainActivity directly and showing a splash ad first.
 * The StartupView in its layout starts loading the ad when preloadSplashAd is called. When the
 * audit result arrives, a pass opens MainActivity at once. A fail asks the view to show the ad,
 * and the view's finish listener then opens MainActivity. Both paths finish this activity without
 * a transition animation.
 */
package com.zensaza.launch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quavafen.base.test.DebugConfig;
import com.quavafen.base.utils.StatusBarUtils;
import com.quavafen.launch.BaseLaunchActivity;
import com.zensaza.main.MainActivity;
import com.zensaza.main.R;

/**
 * description ：启动页
 */
public class LaunchActivity extends BaseLaunchActivity
{
    private StartupView startupView;

    /**
     * 是否审核通过
     */
    private boolean auditPassed = true;


    /**
     * A passed audit skips the ad. Otherwise StartupView uses its own ad state to show the ad now,
     * show it once it loads, or finish at once.
     */
    private void proceedAfterAudit()
    {
        if (auditPassed)
        {
            openMainActivity();
        }
        else
        {
            startupView.showStartupAd();
            //开屏页面收集
            LaunchTracker.trackSplashPage();
        }
    }

    /**
     * The result is stored before the flow continues. startupView must already be assigned here,
     * because proceedAfterAudit may dereference it.
     */
    @Override
    protected void onAuditChecked(boolean passed)
    {
        this.auditPassed = passed;
        if (DebugConfig.isDebugMode())
        {
            Toast.makeText(this, "审核接口状态 = " + passed, Toast.LENGTH_SHORT).show();
        }
        proceedAfterAudit();
    }

    /**
     * Starts the ad load early so the ad may be ready when the audit result arrives. It relies on
     * startupView having been found in onCreate.
     */
    @Override
    protected void preloadSplashAd()
    {
        startupView.loadStartupAd();
    }

    /**
     * Shared by the audit-pass path and the StartupView finish listener. Finishing here means
     * pressing back in MainActivity does not return to the launch page.
     */
    public void openMainActivity()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        //为了去除横向动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(this, false);
        setContentView(R.layout.activity_launch);

        startupView = findViewById(R.id.startupview);


        // A launch page that is not the root of its task closes at once. The return also skips the
        // finish listener, landing tracking and showLaunchPage.
        if (!isTaskRoot())
        {
            finish();
            return;
        }


        Intent intent = getIntent();
        // Also closes when the launch intent only brought an existing task to the front, so the
        // splash flow does not run a second time.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
            return;
        }

        // Fires from StartupView.finishStartup, which runs after the ad closes, finishes playing,
        // fails, or times out while a show was requested.
        startupView.setFinishListener(() -> {
            openMainActivity();
        });

        //落地页面埋点
        LaunchTracker.trackLandingPage();

        showLaunchPage();
    }
}
