package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.data.AdData;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.HashMap;
import java.util.Map;

import adrender.CusStyleRenderFactory;

/**
 * Stand-in for the ad SDK's ad loader (an ad service, not rebuilt). The ad always fills: load()
 * reports loaded on the main thread; show() reports showed, video finished and closed, and puts a
 * plain placeholder (or what the custom render factory draws) into the banner container. A
 * destroyed worker reports nothing more. Tests may set another outcome for a position.
 */
public class AdWorker {

    /** CLICK: fills, and the user clicks the ad while it shows. */
    public enum Outcome { FILL, NO_FILL, NO_ANSWER, SHOW_FAIL, CLICK }

    private static final Map<String, Outcome> OUTCOMES = new HashMap<>();
    private static final Map<String, Long> LOAD_DELAYS = new HashMap<>();

    /** A test's own setting: how the ads of a position answer. */
    public static void setOutcome(String position, Outcome outcome) {
        OUTCOMES.put(position, outcome);
    }

    /** A test's own setting: how long a position's ads take to load. */
    public static void setLoadDelay(String position, long millis) {
        LOAD_DELAYS.put(position, millis);
    }

    public static void resetOutcomes() {
        OUTCOMES.clear();
        LOAD_DELAYS.clear();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String position;
    private final AdWorkerParams params;
    private IAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private AdData adInfo;

    public AdWorker(Context context, SceneAdRequest request) {
        this(context, request, null, null);
    }

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params) {
        this(context, request, params, null);
    }

    public AdWorker(Context context, SceneAdRequest request, AdWorkerParams params, IAdListener listener) {
        this.context = context;
        this.position = request.getAdPosition();
        this.params = params;
        this.listener = listener;
    }

    public void setAdListener(IAdListener listener) {
        this.listener = listener;
    }

    private Outcome outcome() {
        Outcome outcome = OUTCOMES.get(position);
        return outcome == null ? Outcome.FILL : outcome;
    }

    public void load() {
        if (outcome() == Outcome.NO_ANSWER) {
            return;
        }
        Long delay = LOAD_DELAYS.get(position);
        handler.postDelayed(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (outcome() == Outcome.NO_FILL) {
                listener.onAdFailed("no fill for position " + position);
            } else {
                loaded = true;
                adInfo = new AdData(10.0);
                listener.onAdLoaded();
            }
        }, delay == null ? 0 : delay);
    }

    public void show(Activity activity) {
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (!loaded || outcome() == Outcome.SHOW_FAIL) {
                listener.onAdShowFailed();
                return;
            }
            ViewGroup container = params == null ? null : params.getBannerContainer();
            if (container != null) {
                showIn(container);
            }
            listener.onAdShowed();
            if (!destroyed && outcome() == Outcome.CLICK) {
                listener.onAdClicked();
            }
            if (!destroyed) {
                listener.onVideoFinish();
            }
            if (!destroyed) {
                listener.onAdClosed();
            }
        });
    }

    private void showIn(ViewGroup container) {
        NativeAd<Object> nativeAd = new NativeAd<>("广告 " + position, null);
        CusStyleRenderFactory factory = params.getCusStyleRenderFactory();
        if (factory != null) {
            factory.createRender(0, context, container, nativeAd).render(nativeAd);
            return;
        }
        TextView placeholder = new TextView(context);
        placeholder.setText(nativeAd.getTitle());
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public AdData getAdInfo() {
        return adInfo;
    }

    /** The loaded ad's ecpm and source, or null before it loads. */
    public AdData getEcpmInfo() {
        return adInfo;
    }
}
