/*
 * Runs an animated safety check over a list of items and, unless the user is VIP, walks them
 * through up to three ads around the result. onCreate reads VIP status and loads a first ad, a mid
 * ad and a result ad rendered into adContainer. When the adapter reports completion,
 * showDetectResult(true) slides in the finish panel and, 1 s later, shows the first ad if it has
 * loaded. Closing or failing the first ad leads to the mid ad, either directly or, when
 * useSplashDialog is set, through the mini splash dialog and its dismissal. Closing the mid ad, or
 * having none loaded, calls showDetectResult(false), which reveals the result layout and the
 * result ad. Loaded and failed flags cover ad events and check completion arriving in either
 * order.
 */
package com.zensaza.wifi;

import adrender.CusStyleRender;
import adrender.CusStyleRenderFactory;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavafen.base.ui.BaseActivity;
import com.quavafen.base.utils.StatusBarUtils;
import com.zensaza.main.R;
import com.zensaza.wifi.detect.DetectItemsProvider;
import com.zensaza.wifi.detect.DetectListAdapter;
import com.zensaza.wifi.detect.DetectManager;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import threading.ThreadHelper;

import java.util.Locale;

import audit.AuditUtils;

/**
 * 安全检测
 */
@Route(path = "/wifi/SafetyDetectActivity")
public class SafetyDetectActivity extends BaseActivity implements DetectListAdapter.OnDetectListener {

    ImageView scoreBg;
    RelativeLayout topLayout;
    ImageView decorLine;

    TextView wifiNameText;
    TextView videoTipMsg;

    RecyclerView detectList;
    /**
     * result ad container
     */
    FrameLayout adContainer;
    RelativeLayout detectResultLayout;
    LinearLayout videoTipLayout;
    LinearLayout defectFinishLayout;

    ConstraintLayout titleLayout;
    private ImageView backButton;
    private ObjectAnimator decorRotator;
    private ObjectAnimator scoreRotator;
    TextView detectingText;
    private AdWorker resultAd;

    private String wifiName;

    private DetectListAdapter detectAdapter;
    private AdWorker firstAd;
    private AdWorker midAd;
    private boolean useSplashDialog;
    private MiniSplashDialog splashDialog;
    private boolean vipUser = false;

    private boolean firstAdLoaded;
    private boolean firstAdFailed;
    private boolean midAdLoaded;
    private boolean resultAdLoaded;

    /**
     * Grows the view by the status bar height and pads its top by the same amount, so content sits
     * below the bar. This assumes a fixed layout height: a 144 px title plus a 72 px bar becomes
     * 216 px with 72 px of top padding.
     */
    public static void addStatusBarPadding(ViewGroup viewGroup) {

        // 使用沉浸式titleBar,增加状态栏的padding
        int statusBarHeight = BarUtils.getStatusBarHeight();
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.height += statusBarHeight;
        viewGroup.setPadding(0, statusBarHeight, 0, 0);
        viewGroup.setLayoutParams(params);
    }

    /**
     * Only acts when useSplashDialog is set; the dialog's dismissal continues the flow to the mid
     * ad.
     */
    private void showSplashDialog() {
        if (useSplashDialog) {
            splashDialog = new MiniSplashDialog(this, MiniSplashDialog.FeatureNames.SAFETY_CHECK_LABEL);
            splashDialog.setOnDismissListener(this::onSplashDismissed);
            splashDialog.show();
        }
    }

    /**
     * VIP users get no ad workers, so firstAd and resultAd stay null and the null checks in
     * showDetectResult skip them. midAdLoaded stays false, so showMidAdThenResult goes straight to
     * the result.
     */
    private void loadAds() {
        if (vipUser) {
            return;
        }
        SceneAdRequest firstAdRequest = new SceneAdRequest("1228");
        firstAd = new AdWorker(this, firstAdRequest);
        firstAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After the first ad closes, the next step is either the splash dialog's ad or the
                // mid ad.
                if (useSplashDialog) {
                    splashDialog.showAdIfReady();
                } else {
                    showMidAdThenResult();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                if (useSplashDialog) {
                    showSplashDialog();
                    if (splashDialog != null) {
                        splashDialog.showAdIfReady();
                    }
                } else if (defectFinishLayout.getVisibility() == View.VISIBLE) {
                    showMidAdThenResult();
                } else {
                    // The checks are still running: showDetectResult goes on once they finish.
                    firstAdFailed = true;
                }
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                if (useSplashDialog) {
                    showSplashDialog();
                }
            }

            @Override
            public void onAdLoaded() {
                // Read by showDetectResult(true) to decide whether to schedule the first ad.
                firstAdLoaded = true;
            }

            @Override
            public void onAdShowFailed() {
                super.onAdShowFailed();
                if (useSplashDialog) {
                    showSplashDialog();
                    if (splashDialog != null) {
                        splashDialog.showAdIfReady();
                    }
                } else {
                    showMidAdThenResult();
                }
            }
        });
        firstAd.load();
        loadMidAd();
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setBannerContainer(adContainer);
        adWorkerParams.setCusStyleRenderFactory(new CusStyleRenderFactory() {
            @Override
            public CusStyleRender createRender(int index, Context context, ViewGroup parent, NativeAd<?> nativeAd) {
                // Every native ad, whatever its index, is rendered by SafetyAdRender into
                // adContainer.
                return new SafetyAdRender(SafetyDetectActivity.this, adContainer);
            }
        });
        SceneAdRequest adRequest = new SceneAdRequest("1230");
        resultAd = new AdWorker(this, adRequest, adWorkerParams);
        resultAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // If the result is already on screen the ad shows as soon as it loads; otherwise
                // the flag lets showDetectResult(false) show it later.
                if (detectResultLayout.getVisibility() == View.VISIBLE) {
                    resultAd.show(SafetyDetectActivity.this);
                }
                resultAdLoaded = true;
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
            }
        });
        resultAd.load();
    }

    private void onSplashDismissed(DialogInterface dialog) {
        // Dismissing the splash dialog, however it closes, continues to the mid ad.
        showMidAdThenResult();
    }

    /**
     * Does nothing once the page is gone. The video tip is hidden once the first ad starts.
     */
    private void showFirstAd() {
        if (isDestroyed()) {
            return;
        }
        firstAd.show(this);
        videoTipLayout.setVisibility(View.GONE);
    }

    private void loadMidAd() {
        SceneAdRequest adRequest = new SceneAdRequest("1229");
        midAd = new AdWorker(this, adRequest);
        midAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showDetectResult(false);
            }

            @Override
            public void onAdLoaded() {
                midAdLoaded = true;
            }
        });
        midAd.load();
    }

    private void showMidAdThenResult() {
        // midAd is non-null whenever midAdLoaded is true, since only its own listener sets the
        // flag.
        if (midAdLoaded) {
            midAd.show(this);
        } else {
            showDetectResult(false);
        }
    }

    private void startRotateAnimations() {

        // The two views spin in opposite directions, one turn per second, with repeat count 9,
        // giving 10 turns over about 10 s.
        decorRotator = ObjectAnimator.ofFloat(decorLine, "rotation", 0f, 360f);
        scoreRotator = ObjectAnimator.ofFloat(scoreBg, "rotation", 0f, -360f);
        decorRotator.setDuration(1000);
        scoreRotator.setDuration(1000);
        decorRotator.setRepeatCount(9);
        scoreRotator.setRepeatCount(9);
        decorRotator.setInterpolator(new LinearInterpolator());
        scoreRotator.setInterpolator(new LinearInterpolator());
        //旋转采用重新开始的重复模式
        decorRotator.setRepeatMode(ValueAnimator.RESTART);
        scoreRotator.setRepeatMode(ValueAnimator.RESTART);
        decorRotator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires after the tenth turn, and also when onDestroy cancels the animator,
                // because Animator.cancel calls onAnimationEnd.
                topLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        decorRotator.start();
        scoreRotator.start();
    }

    public void showDetectResult(boolean showFinishPanel) {
        if (showFinishPanel) {
            // Slides the panel up from one own height below its place to its place over 500 ms.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,  0.0f);
            animation.setDuration(500);
            defectFinishLayout.setVisibility(View.VISIBLE);
            if (vipUser) {
                // VIP users have no first ad, so the finish tip is hidden.
                defectFinishLayout.findViewById(R.id.finish_tip).setVisibility(View.GONE);
            }
            defectFinishLayout.startAnimation(animation);
            // The first ad is shown 1 s later, and only if it has loaded, the activity still
            // exists, and the user is not VIP. A first ad that failed goes on to the mid ad.
            if (firstAd!=null && firstAdLoaded && !isDestroyed() && !vipUser) {
                // If the first ad neither loaded nor failed yet, nothing happens here; its
                // listener continues the flow once an outcome arrives.
                ThreadHelper.runDelayed(this::showFirstAd, 1000L);
            } else if (firstAdFailed) {
                showMidAdThenResult();
            }
            // The count is formatted into a coloured font tag and rendered through Html.fromHtml.
            String msg = String.format(Locale.CHINA, "您的手机有<font color='#FFFC7D'>%d</font>项异常",
                    0);
            if (videoTipMsg != null) {
                videoTipMsg.setText(Html.fromHtml(msg));
            }
        } else {
            // Final step of the flow: shows the result panel and the result ad if it has already
            // loaded; a later load is handled in its listener.
            detectResultLayout.setVisibility(View.VISIBLE);
            if (resultAdLoaded && resultAd != null) {
                resultAd.show(this);
            }
        }
    }

    @Override
    public void updateDetectProgress(int group, String groupName) {
        // Returns early when the list has no LinearLayoutManager, which includes before initView
        // sets one.
        LinearLayoutManager layoutManager = (LinearLayoutManager) detectList.getLayoutManager();
        // Guard against a missing layout manager before the cast result is used.
        if (layoutManager == null) {
            return;
        }
        // Passes the last fully visible list position, the group index and the total item count to
        // DetectManager.bind.
        DetectManager.getInstance()
                .setVisiblePosition(layoutManager.findLastCompletelyVisibleItemPosition())
                .bind(group, detectList, detectAdapter.getItems().size());
        detectingText.setText(groupName);
    }

    @Override
    public void onDetectFinished() {
        showDetectResult(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before loadAds, which returns early for VIP users.
        vipUser = AuditUtils.isVipUser();
        StatusBarUtils.setLightStatusBar(this, true);
        // loadAds and addStatusBarPadding use adContainer and titleLayout, so initView must
        // already have run by this point.
        loadAds();
        addStatusBarPadding(titleLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scoreRotator is created together with decorRotator, so the single null check covers
        // both.
        DetectManager.release();
        if (detectAdapter != null) {
            detectAdapter.release();
        }
        if (decorRotator != null) {
            decorRotator.cancel();
            scoreRotator.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_detect_layout;
    }

    @Override
    protected void initView() {
        scoreBg = findViewById(R.id.iv_score_bg);
        topLayout = findViewById(R.id.rl_top);
        decorLine = findViewById(R.id.iv_decor_line);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        videoTipMsg = findViewById(R.id.tv_video_tip_msg);
        detectingText = findViewById(R.id.safety_detecting_tv);
        detectList = findViewById(R.id.rv_detect_list);
        adContainer = findViewById(R.id.fl_ad_container);
        detectResultLayout = findViewById(R.id.ll_detect_result);

        videoTipLayout = findViewById(R.id.ll_video_tip);
        defectFinishLayout = findViewById(R.id.ll_defect_finish);
        titleLayout = findViewById(R.id.rl_title);

        //backButton 设置
        backButton = findViewById(R.id.iv_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity is passed as the listener, so the adapter drives updateDetectProgress and
        // onDetectFinished.
        detectAdapter = new DetectListAdapter(this, false, this);
        detectList.setLayoutManager(new LinearLayoutManager(this));
        detectList.setAdapter(detectAdapter);
        detectList.setNestedScrollingEnabled(false);
        detectList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = SizeUtils.dp2px(4f);
                outRect.bottom = SizeUtils.dp2px(4f);
            }
        });
        detectAdapter.setItems(DetectItemsProvider.provide());
        startRotateAnimations();

        // The name comes from the intent extra, or else from the SSID when connected to Wi-Fi.
        // Mobile data overrides both. With no name, the text view's visibility is left as the
        // layout sets it.
        if (getIntent().getStringExtra("wifiName") != null) {
            wifiName = getIntent().getStringExtra("wifiName");
        } else {
            if (NetworkUtils.isWifiConnected()) {
                wifiName = NetworkUtils.getSSID();
            }
        }
        if (NetworkUtils.isMobileData()) {
            wifiName = "数据网络";
        }
        if (wifiName != null) {
            wifiNameText.setText(wifiName);
            wifiNameText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }
}
