/*
 * Full-screen splash view that loads a splash ad through the ad SDK, shows it when asked and
 * reports completion through OnFinishListener. adState tracks the ad lifecycle and is written by
 * loadStartupAd, the SDK callbacks and the timeout runnable. directShowAd decides whether a load
 * result is acted on at once. Callers either call loadStartupAd first and showStartupAd later, or
 * call showAdDirectly to do both. A progress bar animates while loading, a MAX_WAIT_TIME timer
 * ends the wait if the SDK never calls back, and each finish goes through finishStartup.
 */
package com.zensaza.launch;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import statistics.StatisticsUtils;

import com.quavafen.base.AppConfig;
import com.quavafen.base.utils.AnalyticsLogger;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.ad.data.AdData;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import threading.ThreadHelper;

import eventlog.EventLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

import debuglog.DebugLogger;

import audit.AuditUtils;

/**
 * description ：启动页，负责开屏加载和展示
 */
public class StartupView extends RelativeLayout
{
    private OnFinishListener finishListener;
    private ProgressBar loadingBar;
    private FrameLayout adContainer;
    private TextView centerText;

    /**
     * Created at most once by loadStartupAd and never cleared, even after releaseAd destroys it,
     * so this view never loads a second ad.
     */
    private AdWorker adLoader;


    /**
     * Source-only int constants for adState. NO_INIT is the only state in which loadStartupAd
     * starts a load. Outside audit mode, LOADING and LOADED are the only states in which
     * showStartupAd does not finish right away.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State
    {
        /**
         * 开屏广告未初始化
         */
        int NO_INIT = -1;
        /**
         * 开屏广告加载中
         */
        int LOADING = 0;

        /**
         * 开屏广告加载完成
         */
        int LOADED = 1;
        /**
         * 开屏广告展示中
         */
        int SHOWING = 2;
        /**
         * 开屏广告加载失败
         */
        int LOAD_FAILED = 3;
        /**
         * 开屏广告展示失败
         */
        int SHOW_FAIL = 4;
        /**
         * 开屏广告视频观看完成
         */
        int VIDEO_FINISHED = 5;
        /**
         * 开屏广告已关闭
         */
        int CLOSE = 6;
    }

    /**
     * Reset on every loadStartupAd call and used only to log how long the load took.
     */
    private long loadStartTime;

    /**
     * 最大等待时长
     */
    private final static int MAX_WAIT_TIME = 15000;

    /**
     * 开屏当前广告状态
     */
    private volatile int adState = State.NO_INIT;

    /**
     * 是否广告加载完成直接展示
     */
    private volatile boolean directShowAd = false;


    public interface OnFinishListener
    {
        void onFinish();
    }

    /**
     * Each constructor inflates the layout and starts the progress animation, so the animation
     * runs from construction, before any load begins.
     */
    public StartupView(Context context)
    {
        super(context);
        initView();
    }

    public StartupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public StartupView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Posted by loadStartupAd for MAX_WAIT_TIME (15000 ms) and cancelled by onAdLoaded or
     * finishStartup. If it runs, the ad is destroyed and marked LOAD_FAILED. It finishes at once
     * only when directShowAd is set; otherwise a later showStartupAd sees LOAD_FAILED and finishes
     * then.
     */
    private Runnable maxWaitRunnable = () ->
    {
        //防止广告SDK没有回调
        AnalyticsLogger.log("maxWaitRunnable run");
        
        EventLogger.logEvent("开屏广告超时", "最大等待时间" + MAX_WAIT_TIME);

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("wait_time", MAX_WAIT_TIME);
            StatisticsUtils.trackEvent("screenad_timeout", jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            AnalyticsLogger.log("JSONException e");
        }

        //超时释放资源
        releaseAd();

        adState = State.LOAD_FAILED;

        if(directShowAd)
        {
            AnalyticsLogger.log("directShowAd finish");
            finishStartup();
        }
    };


    /**
     * 初始化
     */
    protected void initView()
    {
        // Inflates the layout into this view itself, so the child views can be found directly on
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_startup, this, true);

        initViews();
    }

    private void initViews()
    {

        // A clickable view consumes touches, so taps on the splash area do not reach views beneath
        // it.
        setClickable(true);

        adContainer = findViewById(R.id.ad_container);
        loadingBar = findViewById(R.id.pb_loading);
        centerText = findViewById(R.id.tv_center_content);

        // One channel value gets a different center text color; every other channel keeps the
        // layout's color.
        if(AppConfig.getInstance().getChannel().equals("18129"))
        {
            centerText.setTextColor(getResources().getColor(R.color.color_FF8D65));
        }
        
        startProgressAnimation();
    }

    /**
     * 初始化启动倒计时累加器
     */
    private void startProgressAnimation()
    {
        loadingBar = findViewById(R.id.pb_loading);

        // Runs from 500 to 10000 over the same 15000 ms as the timeout, eased at both ends.
        // Halfway through (7500 ms) the symmetric curve gives 500 + 0.5 × 9500 = 5250.
        ValueAnimator animator = ValueAnimator.ofInt(500, 10000);
        animator.setDuration(MAX_WAIT_TIME);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Passes the animator itself so the listener can cancel it.
        animator.addUpdateListener(valueAnimator -> onProgressUpdate(animator, valueAnimator));
        animator.start();
    }

    /**
     * 进度回调
     */
    private void onProgressUpdate(ValueAnimator animator, ValueAnimator valueAnimator)
    {
        // The bar is updated only while LOADING. In NO_INIT the animation keeps running without
        // touching the bar. Any other state cancels it for good, leaving the bar at the last
        // update or at setProgressComplete's value.
        if (loadingBar != null)
        {
            if (adState == State.LOADING)
            {
                //广告未返回回调
                int progress = (Integer) valueAnimator.getAnimatedValue();
                loadingBar.setProgress(progress);
            }
            else if (adState != State.NO_INIT)
            {
                //不需要显示
                animator.cancel();
            }
        }
    }

    /**
     * 加载开屏广告
     */
    public void loadStartupAd()
    {
        AnalyticsLogger.log("加载启动广告");

        loadStartTime = System.currentTimeMillis();

        // Only the first call made in NO_INIT creates and starts a load; later calls just reset
        // loadStartTime.
        if (adState == State.NO_INIT && adLoader == null)
        {
            //未加载状态
            AdWorkerParams params = new AdWorkerParams();
            params.setBannerContainer(adContainer);

            // The view's context must be an Activity, or this cast throws ClassCastException.
            adLoader = new AdWorker((Activity) getContext(), new SceneAdRequest("20"), params, new AdListener()
            {
                @Override
                public void onAdLoaded()
                {

                    EventLogger.logEvent("开屏广告加载完成","开屏广告加载完成");

                    SceneAdSdk.preLoadAd();

                    adState = State.LOADED;
                    // Cancelling the timeout here keeps it from later destroying an ad that has
                    // already loaded.
                    ThreadHelper.removeCallbacks(maxWaitRunnable);

                    AnalyticsLogger.log(" 20广告 加载成功 cost time" + (System.currentTimeMillis() - loadStartTime) + ",directShowAd=" + directShowAd);
                    reportEcpm();
                    // Without directShowAd the ad waits in LOADED for showStartupAd. With it, the
                    // ad is shown now, unless audit mode is on or the worker is already destroyed;
                    // in those cases the splash finishes instead.
                    if (directShowAd)
                    {
                        if (AuditUtils.isAuditMode())
                        {
                            EventLogger.logEvent("开屏广告过审不展示","开屏广告过审不展示");
                            finishStartup();
                        }
                        else
                        {
                            if (adLoader != null && !adLoader.isDestroyed())
                            {
                                setProgressComplete();
                                adLoader.show((Activity) getContext());
                            }
                            else
                            {
                                finishStartup();
                            }
                        }
                    }
                }

                @Override
                public void onAdFailed(String msg)
                {
                    EventLogger.logEvent("开屏广告加载失败", msg);
                    AnalyticsLogger.log(" 20广告 加载失败" + String.format(" msg=%s", msg));
                    // Recording the failure lets a later showStartupAd finish at once; only a
                    // pending direct-show request finishes now.
                    adState = State.LOAD_FAILED;
                    //被动加载，不必处理
                    if(directShowAd)
                    {
                        finishStartup();
                    }
                }

                @Override
                public void onAdShowed()
                {
                    EventLogger.logEvent("开屏广告展示","开屏广告展示");

                    adState = State.SHOWING;
                }

                // Video completion, close and show failure each record their state and then end
                // the splash.
                @Override
                public void onVideoFinish()
                {
                    AnalyticsLogger.log(" 20广告 播放完成");
                    adState = State.VIDEO_FINISHED;

                    finishStartup();
                }

                @Override
                public void onAdClosed()
                {
                    AnalyticsLogger.log(" 20广告 关闭");

                    adState = State.CLOSE;
                    finishStartup();
                }

                @Override
                public void onAdShowFailed()
                {
                    AnalyticsLogger.log("启动广告展示失败");
                    adState = State.SHOW_FAIL;
                    finishStartup();
                }
            });

            adLoader.load();
            // The state becomes LOADING only after load() returns, and the timeout is armed last.
            adState = State.LOADING;

            AnalyticsLogger.log(" 20广告 开始加载,最大加载时间 " + MAX_WAIT_TIME + "ms");
            ThreadHelper.runDelayed(maxWaitRunnable, MAX_WAIT_TIME);
        }
    }

    /**
     * 主动调用展示广告
     */
    public void showAdDirectly()
    {
        // The flag is set before loading so that onAdLoaded and onAdFailed act on the result
        // immediately.
        directShowAd = true;

        loadStartupAd();
    }

    public void setFinishListener(OnFinishListener listener)
    {
        finishListener = listener;
    }

    /**
     * 释放广告资源
     */
    private void releaseAd()
    {
        // The isDestroyed check keeps the worker from being destroyed twice; adLoader is null only
        // when no load was ever started.
        if (adLoader != null)
        {
            if (!adLoader.isDestroyed())
            {
                adLoader.destroy();
            }
        }
    }

    /**
     * 落地页处理
     */
    public void showStartupAd()
    {
        // In audit mode the ad is never shown and the splash ends at once, whatever the ad state.
        if (AuditUtils.isAuditMode())
        {
            EventLogger.logEvent("开屏广告过审不展示","开屏广告过审不展示");
            finishStartup();
        }
        else
        {
            EventLogger.logEvent("启动页调用开屏show","非过审");

            // LOADED shows the ad now. LOADING sets directShowAd so that onAdLoaded shows the ad
            // or onAdFailed finishes. NO_INIT, the failure states, SHOWING and later states finish
            // right away.
            if (adState == State.LOADED)
            {
                setProgressComplete();
                AnalyticsLogger.log("currentState == State.LOADED");
                //如果已获取到开屏广告，那么继续显示
                adLoader.show((Activity) getContext());
            }
            else if (adState == State.LOADING)
            {
                AnalyticsLogger.log("currentState == State.LOADING");
                //正在加载中，加载完成后直接显示
                directShowAd = true;
            }
            else
            {
                //广告其他状态，直接处理
                finishStartup();
            }
        }
    }

    /**
     * 进度条设置为100%
     */
    private void setProgressComplete()
    {
        if (loadingBar != null)
        {
            loadingBar.setProgress(10000);
        }
    }


    /**
     * 开屏结束处理
     */
    private void finishStartup()
    {
        // The bar jumps to its end value and the timer is cancelled so it cannot fire after
        // finishing. The ad is destroyed before the listener runs.
        setProgressComplete();

        ThreadHelper.removeCallbacks(maxWaitRunnable);

        AnalyticsLogger.log("start up view finish");

        releaseAd();

        if (finishListener != null)
        {
            finishListener.onFinish();
        }

    }

    /**
     * 广告回传宏数据
     */
    private void reportEcpm()
    {

        // Reports the loaded ad's eCPM to the SDK as a string. Nothing is sent when there is no
        // worker or no ad info.
        if (adLoader != null)
        {
            AdData adData = adLoader.getAdInfo();
            if (adData != null)
            {
                SceneAdSdk.triggerBehavior(6, String.valueOf(adData.getEcpm()));

                DebugLogger.e("adtest","开屏ecpm回传");
            }

        }


    }

}
