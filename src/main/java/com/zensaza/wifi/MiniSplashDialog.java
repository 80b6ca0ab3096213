/*
 * Non-cancelable dialog that shows progress text for a named feature, loads an ad as soon as its
 * views are built, and reveals the ad only when two things are both true: the ad has loaded and
 * the host has called showAdIfReady. Whichever of the two happens second shows the ad and starts a
 * five-second countdown. When the countdown ends, a finished tip appears and the dialog closes 0.5
 * s later. Ad close, load failure or show failure dismiss the dialog at once. The dismissed flag,
 * set by every dismiss, turns late ad and timer callbacks into no-ops.
 */
package com.zensaza.wifi;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavafen.base.utils.AnalyticsLogger;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import threading.ThreadHelper;

public class MiniSplashDialog extends AnimationDialog {
    /**
     * Titles meant for the constructor's title argument, which initViews formats into the three
     * status texts.
     */
    public interface FeatureNames {
        public static final String WIFI_BOOST_LABEL = "WiFi加速";
        public static final String NETWORK_SPEED_LABEL = "网络测速";
        public static final String SAFETY_CHECK_LABEL = "安全测试";
    }
    /**
     * Countdown length in milliseconds, ticking once per second.
     */
    private static final long AUTO_CLOSE_DELAY = 5000;

    private final String title;

    private FrameLayout adContainer;
    private LinearLayout loadingLayout;
    private LinearLayout adContentLayout;
    private TextView countText;
    private AdWorker adWorker;
    private boolean dismissed;
    private boolean pendingShow;
    private boolean adLoaded;
    private RelativeLayout loadingTip;
    private RelativeLayout finishTip;
    private Activity activity;

    public MiniSplashDialog(@NonNull Context context, String title) {
        super(context);
        this.title = title;
        setCancelable(false);
        // The context must be an Activity or this cast throws ClassCastException; the reference is
        // kept for adWorker.show and cleared on dismiss.
        activity = (Activity) context;
    }

    /**
     * Runs from initViews, i.e. during onCreate on the first show, so adContainer is already found
     * when it becomes the banner container.
     */
    private void loadAd() {
        AdWorkerParams miniSplashParams = new AdWorkerParams();
        miniSplashParams.setBannerContainer(adContainer);
        SceneAdRequest splashRequest = new SceneAdRequest("2331");
        adWorker = new AdWorker(getContext(), splashRequest, miniSplashParams, new IAdListener() {
            @Override
            public void onAdLoaded() {
                // A load that completes after the dialog closed changes nothing.
                if (dismissed) {
                    return;
                }
                adLoaded = true;
                loadingLayout.setVisibility(View.GONE);
                adContentLayout.setVisibility(View.VISIBLE);
                // Shows immediately only if the host already asked; otherwise showAdIfReady does
                // it later.
                if (pendingShow) {
                    adWorker.show(activity);
                    startCountdown();
                }
            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdClosed() {
                // Goes through AnimationDialog's animated dismiss.
                dismiss();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onRewardFinish() {

            }

            @Override
            public void onVideoFinish() {

            }

            @Override
            public void onStimulateSuccess() {

            }

            @Override
            public void onAdFailed(String msg) {
                dismiss();
                AnalyticsLogger.log("加载miniSplash失败");
            }

            @Override
            public void onAdShowFailed() {
                dismiss();
                AnalyticsLogger.log("展示miniSplash失败");
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        adWorker.load();
    }

    private void startCountdown() {
        new CountDownTimer(AUTO_CLOSE_DELAY, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (dismissed) {
                    return;
                }
                // Rounds up so the text never reads 0s: for example, 4999 ms left gives 4 + 1 =
                // "5s", and 1200 ms gives "2s".
                long sec = millisUntilFinished / 1000;
                sec += 1;
                countText.setText(sec + "s");
            }

            @Override
            public void onFinish() {
                if (dismissed) {
                    return;
                }
                loadingTip.setVisibility(View.GONE);
                finishTip.setVisibility(View.VISIBLE);
                // The short delay lets the finished tip be seen before the dialog closes.
                ThreadHelper.runDelayed(() -> dismissDialog(), 500L);
            }

            private void dismissDialog() {
                MiniSplashDialog.this.dismiss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // The flag is set first so pending ad and timer callbacks stop, and the Activity reference
        // is dropped so the dialog no longer holds it.
        dismissed = true;
        activity = null;
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mini_spalsh_view;
    }

    @Override
    protected void initViews() {
        adContainer = findViewById(R.id.mini_splash_container);
        loadingLayout = findViewById(R.id.mini_splash_loading_ll);
        adContentLayout = findViewById(R.id.mini_splash_container_ll);
        countText = findViewById(R.id.count_tv);
        loadingTip  = findViewById(R.id.mini_splash_loading_tip);
        finishTip = findViewById(R.id.mini_splash_finish_tip);
        TextView loadingTipTv = findViewById(R.id.mini_loading_tip_tv);
        TextView finishTv = findViewById(R.id.mini_loading_finish_tv);
        TextView loadingTv = findViewById(R.id.mini_splash_loading_tv);
        if (loadingTipTv != null) {
            // Each text view is optional in the layout, so each one is filled only if found.
            loadingTipTv.setText(String.format("%s结果输出中 ", title));
        }
        if (finishTv != null) {
            finishTv.setText(String.format("%s结果已输出", title));
        }
        if (loadingTv != null) {
            loadingTv.setText(String.format("%s中", title));
        }
        loadAd();
    }

    /**
     * pendingShow is set in both branches; it takes effect only when onAdLoaded arrives after this
     * call.
     */
    public void showAdIfReady() {
        if (adLoaded) {
            adWorker.show(activity);
            startCountdown();
        }
        pendingShow = true;
    }
}
