/*
 * Hosts SpeedTestFragment in fg_container on a routed screen. It makes the status bar translucent,
 * colours the action bar, grows the bar by the status bar height so its contents stay below it,
 * and finishes when the back button is pressed.
 */
package com.zensaza.wifi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.utils.StatusBarUtil;

@Route(path = "/wifi/SpeedTestActivity")
public class SpeedTestActivity extends AppCompatActivity {

    private ConstraintLayout actionBar;

    /**
     * 适配系统状态栏
     * 为指定控件设置状态栏高度 padding
     */
    public static void applyStatusBarPadding(ViewGroup toolbar) {
        // Adds the status bar height both to the bar's height and as top padding, so the space
        // left for its content keeps its old size; the view must already have layout params.
        int statusBarHeight = BarUtils.getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setLayoutParams(layoutParams);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化状态栏
        StatusBarUtil.setTranslate(this, true);
        setContentView(R.layout.activity_speed_test);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setBackgroundColor(Color.parseColor("#01A8FF"));

        applyStatusBarPadding(actionBar);

        findViewById(R.id.iv_back_btn).setOnClickListener(v -> onBackClick(v));
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_container, new SpeedTestFragment()).commitAllowingStateLoss();

    }
}
