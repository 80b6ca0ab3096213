/*
 * Runs a network speed test on a dial and leads the user through ads to a result screen. The start
 * button toggles a SpeedTester whose ping and progress callbacks fill the delay, download and
 * upload texts and move the meter. Five seconds after the tester reports its start,
 * onSplashTimeout shows a loaded splash ad, the splash dialog or the result. Closing or failing
 * ads lead to showResultAd, which shows the result ad if it loaded and otherwise the result view.
 * The loaded and failed flags record ad callbacks so these later steps can choose, and onDestroy
 * stops the tester and destroys the three ad workers.
 */
package com.zensaza.wifi;

import adrender.NativeAdRender;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.quavafen.base.ui.BaseFragment;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import threading.ThreadHelper;

import java.util.Locale;

/**
 * @desc   ：网速测试入口页
 *
 */
public class SpeedTestFragment extends BaseFragment {

    TextView delayText;
    TextView downloadText, uploadText;
    SpeedMeterView speedMeter;
    TextView currentSpeedText;
    TextView resultTipText;// 测速结果文本
    TextView startButton;//开始测试按钮
    FrameLayout adContainer;//广告容器
    LinearLayout currentSpeedInfo;
    RelativeLayout speedScale;
    /**
     * Created in initView; startSpeedTest clears everything queued on it before each run.
     */
    private Handler handler;

    private SpeedTester speedTest;//网速测试api接口

    private AdWorker splashAd;  //启动广告
    /**
     * Set by the splash ad's onAdLoaded; onSplashTimeout shows that ad only when this is true.
     */
    private boolean splashAdLoaded;
    /**
     * Set only when the splash ad fails to load while useSplashDialog is false; it lets
     * onSplashTimeout go straight to the result.
     */
    private boolean splashAdFailed;

    private AdWorker resultAd; //结果页广告
    /**
     * While false, showResultAd skips the result ad and opens the result view directly.
     */
    private boolean resultAdLoaded;

    private AdWorker bannerAd;  //底部banner广告
    /**
     * Lets showResultView show a banner that loaded before its container was visible.
     */
    private boolean bannerAdLoaded;

    /**
     * Set by the start button and cleared by the button or onFinish; it decides whether a tap
     * stops or starts a test.
     */
    private boolean testing = false;// 是否正在测速中
    private boolean skipAds = false;// 是否跳过广告
    private MiniSplashDialog splashDialog;// 启动对话框
    /**
     * Chooses between the splash-dialog path and the result-ad path; when true, loadResultAd
     * creates no result ad.
     */
    private boolean useSplashDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speed_test;
    }

    @Override
    protected void initView() {
        handler = new Handler();
        delayText = findViewById(R.id.tv_delay_desc);
        downloadText = findViewById(R.id.tv_download_desc);
        uploadText = findViewById(R.id.tv_upload_desc);
        speedMeter = findViewById(R.id.view_speed_meter);
        currentSpeedText = findViewById(R.id.tv_cur_speed);
        resultTipText = findViewById(R.id.tv_result_tip);
        startButton = findViewById(R.id.tv_start_speed);
        adContainer = findViewById(R.id.fl_ad_container);
        currentSpeedInfo = findViewById(R.id.ll_cur_speed_info);
        speedScale = findViewById(R.id.rl_speed_scale);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTest();
            }
        });
        //加载广告
        loadAds();
    }

    /**
     * Does nothing once the fragment is detached. The dialog is built only on the dialog path, and
     * its dismissal leads to showResultAd.
     */
    private void showSplashDialog() {
        if (getActivity() == null)
            return;
        if (useSplashDialog) {
            splashDialog = new MiniSplashDialog(getActivity(), MiniSplashDialog.FeatureNames.NETWORK_SPEED_LABEL);
            splashDialog.setOnDismissListener(dialog -> onSplashDialogDismiss(dialog));
            splashDialog.show();
        }
    }

    private void updateSpeed(long download, long upload) {
        // A pair of -1 values clears all readings and the meter instead of showing a speed.
        if (download == -1 && upload == -1) {
            resetSpeedText();
        } else {
            String[] downloadSpeed = SpeedFormatter.format(download);
            downloadText.setText(downloadSpeed[0]);
            // For example, download 163840 gives 163840 × 8 / 1024 / 128 = 10.0, shown as "10.0"
            // and sent to the meter as 0.1; a value of 100 fills the dial, and anything higher is
            // capped there.
            double curSpeed = download * 8L / 1024d / 128d;
            speedMeter.animateProgressTo((float) curSpeed / 100);
            String[] uploadSpeed = SpeedFormatter.format(upload);
            uploadText.setText(uploadSpeed[0]);
            currentSpeedText.setText(String.format(Locale.CHINA, "%.1f", curSpeed));
        }
    }

    private void loadAds() {
        // Leaves every ad worker null; onDestroy, onSplashTimeout and showResultView all check for
        // that.
        if (skipAds) {
            return;
        }
        // With the dialog enabled, each splash outcome moves on to the dialog. Without it, a
        // closed ad or a failed show goes to the result at once, while a failed load waits for
        // onSplashTimeout.
        SceneAdRequest splashAdRequest = new SceneAdRequest("1217");
        splashAd = new AdWorker(getActivity(), splashAdRequest);
        splashAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                if (useSplashDialog) {
                    splashDialog.showAdIfReady();
                } else {
                    showResultAd();
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                if (useSplashDialog) {
                    showSplashDialog();
                    splashDialog.showAdIfReady();
                } else {
                    // onSplashTimeout goes on to the result once a test has run for its 5 s.
                    splashAdFailed = true;
                }
            }

            @Override
            public void onAdLoaded() {
                splashAdLoaded = true;
            }

            @Override
            public void onAdShowFailed() {
                super.onAdShowFailed();
                if (useSplashDialog) {
                    showSplashDialog();
                    splashDialog.showAdIfReady();
                } else {
                    showResultAd();
                }
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                // showSplashDialog does nothing unless useSplashDialog is true.
                showSplashDialog();
            }
        });
        splashAd.load();
        //加载结果页广告
        loadResultAd();

        //加载底部banner广告
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        //设置自定义广告样式的渲染工厂
        params.setCusStyleRenderFactory((index, context, parent, nativeAd) -> createNativeAdRender(index, context, parent, nativeAd));
        SceneAdRequest adRequest = new SceneAdRequest("1219");
        bannerAd = new AdWorker(getActivity(), adRequest, params);
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Shows the banner at once only if the container is already visible, as
                // showResultView makes it; otherwise bannerAdLoaded lets showResultView show it
                // later.
                if (adContainer.getVisibility() == View.VISIBLE) {
                    bannerAd.show(getActivity());
                }
                bannerAdLoaded = true;
            }

        });
        bannerAd.load();
    }

    private void onSplashDialogDismiss(DialogInterface dialog) {
        showResultAd();
    }

    private NativeAdRender createNativeAdRender(int index, Context context, ViewGroup parent, NativeAd nativeAd) {
        return new SpeedTestAdRender(getActivity(), adContainer);
    }

    private void showDelay(String delay) {
        // A null delay is treated as no network and gets a toast and a placeholder; otherwise the
        // string must parse as a double, or parseDouble throws.
        if (delay == null) {
            Toast.makeText(getContext(), "当前无网络，请检查网络后再试试", Toast.LENGTH_SHORT).show();
            delayText.setText("--");
        } else {
            delayText.setText(NumberFormatter.format(Double.parseDouble(delay), 0));
        }
    }

    private void onSplashTimeout() {
        // This delayed call can arrive after the fragment is destroyed, so it stops here in that
        // case.
        if (isDestroy()) {
            return;
        }
        // A loaded splash ad comes first, then the dialog, then the result after a failed splash
        // ad. Otherwise nothing happens.
        if (splashAd != null && splashAdLoaded) {
            splashAd.show(getActivity());
        } else if (splashDialog != null) {
            splashDialog.showAdIfReady();
        } else if (splashAdFailed) {
            showResultAd();
        }
    }

    private void toggleTest() {
        // Stopping halts the tester and returns the pointer to the start. Starting clears the old
        // readings first, so the meter animates up from 0.
        if (testing) {
            testing = false;
            if (speedTest != null)
                speedTest.stop();
            updateStartButton(testing);
            speedMeter.resetProgress();
        } else {
            testing = true;
            resetSpeedText();
            startSpeedTest();
            updateStartButton(testing);
        }
    }

    private void loadResultAd() {
        // On the dialog path no result ad exists, so resultAdLoaded stays false and showResultAd
        // goes straight to the result view.
        if (useSplashDialog) {
            return;
        }
        //加载结果页广告
        SceneAdRequest resultAdRequest = new SceneAdRequest("1218");
        resultAd = new AdWorker(getActivity(), resultAdRequest);
        resultAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Closing the result ad is what opens the result screen.
                showResultView();
            }

            @Override
            public void onAdLoaded() {
                resultAdLoaded = true;
            }
        });
        resultAd.load();
    }

    private void resetSpeedText() {
        delayText.setText("--");
        downloadText.setText("--");
        uploadText.setText("--");
        currentSpeedText.setText(" ");
        // Also sends the meter pointer back to the start.
        speedMeter.resetProgress();
    }

    private void showResultTip() {
        // The figure is fixed at 75. The format %d%% prints it as "75%", and Html.fromHtml turns
        // the font, big and b tags into styled text.
        int shareValue = 75;
        String tip = String.format(Locale.CHINA, "您的网速领先全国<font color = '#FFFC7D'><big><big><big><b>%d%%</b></big></big></big></font>的用户", shareValue);
        resultTipText.setText(Html.fromHtml(tip));
    }

    private void updateStartButton(boolean testing) {
        // While testing, the button shows white "中止测速" (stop) on the outlined background; when
        // idle, it shows blue "开始测速" (start).
        startButton.setTextColor(testing ? Color.WHITE : 0xFF01A8FF);
        startButton.setText(testing ? "中止测速" : "开始测速");
        startButton.setBackgroundResource(testing ? R.drawable.bg_fff_crn20_stroke2 : R.drawable.bg_33000_crn20);
    }

    private void showResultAd() {
        // resultAd is shown only after its load callback has fired; its onAdClosed then calls
        // showResultView.
        if (resultAdLoaded) {
            resultAd.show(getActivity());
        } else {
            showResultView();
        }
    }

    private void startSpeedTest() {
        // Clears anything still queued on handler and stops any earlier tester, so only one test
        // reports into the views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (speedTest != null) {
            speedTest.stop();
        }
        speedTest = new SpeedTester.Builder()
                .setPingCallback(delay -> showDelay(delay))
                .setListener(new SpeedTester.SpeedTestListener() {

                    @Override
                    public void onProgress(long download, long upload) {
                        updateSpeed(download, upload);
                    }

                    @Override
                    public void onFinish(long download, long upload) {
                        updateSpeed(download, upload);
                        // The final reading is shown before the button goes back to its idle
                        // state.
                        testing = false;
                        updateStartButton(testing);
                    }

                    @Override
                    public void onStart() {
                        onTestStart();
                    }
                })
                .setCount(100)
                .setInterval(2000L)
                .build();
        speedTest.start();
    }

    /**
     * Runs when the tester reports its start. It places toasts 80 dp above the bottom, shows the
     * long tip toast unless ads are skipped, and schedules onSplashTimeout after 5000 ms. That
     * call goes through ThreadHelper, not handler, so clearing handler in startSpeedTest does not
     * remove it.
     */
    private void onTestStart() {
        //提示耗时久等待
        ToastUtils.getDefaultMaker().setGravity(Gravity.BOTTOM, 0, SizeUtils.dp2px(80));
        if (!skipAds)
            ToastUtils.getDefaultMaker().setDurationIsLong(true).show(View.inflate(getContext(), R.layout.toast_speed_test_video_tip, null));
        //5s后展示全屏广告
        ThreadHelper.runDelayed(() -> onSplashTimeout(), 5000);
    }

    /**
     * 展示结果界面
     */
    private void showResultView() {
        // A test that is still running when the result appears is stopped here.
        if (speedTest != null && testing)
            speedTest.stop();
        // Making the container visible also lets a banner that loads later show itself in its
        // onAdLoaded.
        adContainer.setVisibility(View.VISIBLE);
        if (bannerAd != null && bannerAdLoaded) {
            bannerAd.show(getActivity());
        }
        resultTipText.setVisibility(View.VISIBLE);
        showResultTip();
        // The dial, live reading, scale and start button are hidden, so a test cannot be restarted
        // from this screen.
        speedMeter.setVisibility(View.GONE);
        currentSpeedInfo.setVisibility(View.GONE);
        speedScale.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        if (skipAds)
            findViewById(R.id.speed_test_bg).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each worker is checked for null because skipAds or the dialog path can leave it unset.
        if (speedTest != null)
            speedTest.stop();
        //销毁
        if (splashAd != null) {
            splashAd.destroy();
        }
        if (resultAd != null) {
            resultAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }

    }
}
