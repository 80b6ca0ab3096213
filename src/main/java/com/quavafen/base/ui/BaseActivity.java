package com.quavafen.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.utils.StatusBarUtils;

/**
 * Base of the app's screens: sets the layout, injects the router's extras, then runs the view
 * and data hooks.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (useImmersiveStatusBar()) {
            StatusBarUtils.setStatusBarStyle(this, true);
        }
        setContentView(getLayoutId());
        ARouter.getInstance().inject(this);
        initView();
        initData();
    }

    /**
     * A new navigation to a single-task screen brings new extras: they are injected again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ARouter.getInstance().inject(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Content drawn under a transparent status bar with dark icons, for light pages.
     */
    protected boolean useImmersiveStatusBar() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }
}
