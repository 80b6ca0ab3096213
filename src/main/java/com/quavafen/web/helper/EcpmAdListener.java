/*
 * Drives one video ad for a web page and reports its eCPM back to that page. Once the ad loads it
 * is shown on the given Activity. When the video finishes or the ad is closed, the eCPM and source
 * id are copied into two beans that this listener shares with EcpmResultCallback. Closing the ad
 * starts a network request whose callback signs the result and posts it. Load or show failures
 * post an error right away as "AppReturnEcpm" JSON. Clicks and finishes are also counted in
 * persistent storage, and the SDK is told about the early ones.
 */
package com.quavafen.web.helper;

import android.app.Activity;
import android.content.Context;

import com.abcde.something.utils.SpUtil;
import com.blankj.utilcode.util.Utils;
import com.google.gson.GsonBuilder;
import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import requester.NetworkRequester;
import toast.ToastHelper;

final class EcpmAdListener extends AdListener {
    /**
     * These fields are package-visible because EcpmResultCallback reads and changes them. The two
     * beans belong to a single playVideoAndGetEcpm call.
     */
    final AdWorker adWorker;
    final Context context;
    final  VideoEcpmHelper.EcpmBean ecpmBean;
    final VideoEcpmHelper.SignBean signBean;

    EcpmAdListener(AdWorker adWorker, Context context, VideoEcpmHelper.EcpmBean ecpmBean, VideoEcpmHelper.SignBean signBean) {
        this.adWorker = adWorker;
        this.context = context;
        this.ecpmBean = ecpmBean;
        this.signBean = signBean;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The count is kept under a fixed SpUtil key, so it keeps growing across every ad and
        // every call. For example, a stored 0 becomes 1 and triggers behavior 1015 with "1"; any
        // later click triggers nothing.
        int clickCount = SpUtil.readInt(VideoEcpmHelper.clickedTimeKey, 0);
        clickCount = clickCount + 1;
        SpUtil.writeInt(VideoEcpmHelper.clickedTimeKey, clickCount);
        if (clickCount == 1) {
            SceneAdSdk.triggerBehavior(1015, "1");
        }
    }

    /**
     * 广告被关闭时调用对方法
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        LogUtils.logd("PLAY_VIDEO_AND_GET_ECPM", "onAdClosed ");
        if (adWorker != null && adWorker.getEcpmInfo() != null) {
            // The stored value is replaced only when the new value is equal or higher. If
            // onVideoFinish has already stored 12.5 and the worker still reports 12.5, the equal
            // case passes and success stays true.
            if (ecpmBean.getEcpm() <= adWorker.getEcpmInfo().getEcpm()) {
                ecpmBean.setEcpm(adWorker.getEcpmInfo().getEcpm());
                signBean.setSourceId(adWorker.getEcpmInfo().getSourceId());
                signBean.setEcpmSuccess(true);
            }
        }

        // This request runs whether or not an eCPM was captured. The page message for a closed ad
        // comes only from EcpmResultCallback, in either onSuccess or onFail.
        NetworkRequester requester = new NetworkRequester(Utils.getApp());
        requester.request(new EcpmResultCallback(this));
    }

    /**
     * 广告加载失败时调用
     */
    @Override
    public void onAdFailed(String msg) {
        super.onAdFailed(msg);
        // Code 2 means the load failed. The other codes are 0 for signed success, 1 for a failed
        // network request and 3 for a failed show.
        ecpmBean.setCode(2);
        ecpmBean.setError_message(msg);
        SceneAdSdk.notifyWebPageMessage("AppReturnEcpm",
                new GsonBuilder().disableHtmlEscaping().create().toJson(ecpmBean));
    }

    /**
     * 广告加载成功时调用的方法
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        LogUtils.logd("PLAY_VIDEO_AND_GET_ECPM", "onAdLoaded");
        // The cast needs the context to be an Activity. Showing happens here automatically, so the
        // caller of load() never calls show itself.
        adWorker.show((Activity) context);
    }

    /**
     * 广告被展示失败时回调该方法
     */
    @Override
    public void onAdShowFailed() {
        super.onAdShowFailed();
        ecpmBean.setCode(3);
        ecpmBean.setError_message("广告播放失败");
        SceneAdSdk.notifyWebPageMessage("AppReturnEcpm",
                new GsonBuilder().disableHtmlEscaping().create().toJson(ecpmBean));
    }

    @Override
    public void onAdShowed() {
        super.onAdShowed();
        // This tip stays up during playback and is cancelled in onVideoFinish.
        String tip = context.getString(R.string.tip_video_ecpm);
        ToastHelper.getInstance(context).show(tip);
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        int finishCount = SpUtil.readInt(VideoEcpmHelper.finishedTimeKey, 0);
        finishCount = finishCount + 1;
        SpUtil.writeInt(VideoEcpmHelper.finishedTimeKey, finishCount);
        // Only the first three finishes trigger behavior 1014, each with its count as a string
        // ("1", "2", "3"). The fourth and later finishes only increase the stored count.
        if (finishCount == 1 || finishCount == 2 || finishCount == 3) {
            SceneAdSdk.triggerBehavior(1014, String.valueOf(finishCount));
        }

        ToastHelper.getInstance(context).cancel();

        LogUtils.logd("PLAY_VIDEO_AND_GET_ECPM", "onVideoFinish ");
        if (adWorker != null && adWorker.getEcpmInfo() != null) {
            LogUtils.logd("PLAY_VIDEO_AND_GET_ECPM", "onVideoFinish ecpm=" + adWorker.getEcpmInfo().getEcpm());
            // Unlike onAdClosed, this always overwrites the eCPM, even with a lower value.
            ecpmBean.setEcpm(adWorker.getEcpmInfo().getEcpm());
            signBean.setSourceId(adWorker.getEcpmInfo().getSourceId());

            signBean.setEcpmSuccess(true);
        }
    }
}
