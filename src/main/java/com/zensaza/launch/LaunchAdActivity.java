/*
 * Routed screen that shows a splash ad on demand. Its StartupView is told to load and show at
 * once. When the view reports finish, this activity closes, first opening MainActivity only when
 * the intent asked for it.
 */
package com.zensaza.launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.utils.StatusBarUtils;
import com.zensaza.main.MainActivity;
import com.zensaza.main.R;

@Route(path = "/main/launchAd")
public class LaunchAdActivity extends AppCompatActivity
{
    /**
     * 开屏广告控制
     */
    StartupView startupView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_ad);
        StatusBarUtils.setStatusBarStyle(this, false);

        startupView = findViewById(R.id.startupview);
        
        startupView.setFinishListener(() ->
        {
            finishAfterAd();
        });

        // Sets the direct-show flag before loading, so the ad is shown as soon as it loads.
        startupView.showAdDirectly();
    }

    private void finishAfterAd()
    {
        //广告结束后跳转到首页tab页
        if (getIntent()!=null && getIntent().getBooleanExtra("goto_main_page_after_ad", false))
        {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }

    /**
     * Back presses are ignored, so the page closes only through finishAfterAd.
     */
    @Override
    public void onBackPressed()
    {
    }
}
