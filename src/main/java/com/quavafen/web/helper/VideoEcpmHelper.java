/*
 * Entry point that plays one video ad by id and reports its eCPM to a web page. Each call builds
 * fresh beans and a new AdWorker, attaches an EcpmAdListener and starts loading. Everything after
 * that runs through the listener callbacks. EcpmBean is the JSON message the page receives, and
 * SignBean is the JSON payload that gets signed. Both are serialized through their fields, so the
 * field names become the JSON keys, and @Keep keeps those names through shrinking.
 */
package com.quavafen.web.helper;

import android.content.Context;

import androidx.annotation.Keep;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

public class VideoEcpmHelper {

    /**
     * These keys hold counters shared by every call. The shown code only ever increases them.
     */
    static final String clickedTimeKey = "key_video_50000_clicked_time";
    static final String finishedTimeKey = "key_video_50000_finished_time";

    /**
     * 播放视频并获取返回数据
     */
    public static void playVideoAndGetEcpm(String adId, Context context) {
        // New beans for each call mean that two plays never share result state.
        EcpmBean ecpmBean = new EcpmBean();
        SignBean signBean = new SignBean();
        signBean.setAdId(adId);

        AdWorker adWorker = new AdWorker(context, new SceneAdRequest(adId), new AdWorkerParams());
        adWorker.setAdListener(new EcpmAdListener(adWorker, context, ecpmBean, signBean));
        // Only loading is started here. The listener's onAdLoaded shows the ad.
        adWorker.load();


    }

    /**
     * EcpmResultCallback passes this value to SignHelper when signing.
     */
    static String getSignAppId() {
        return "YOUR_SIGN_APP_ID";
    }

    static String getSignSecret() {
        return "YOUR_SIGN_SECRET";
    }

    @Keep
    static class EcpmBean {
        /**
         * The int default is 0 until one of the callbacks sets a code.
         */
        private int code;
        private String signE;
        private double ecpm;
        private String error_message;

        /**
         * Being private, the constructor can only be called from code inside VideoEcpmHelper.
         */
        private EcpmBean() {}

        public int getCode() {
            return code;
        }

        public double getEcpm() {
            return ecpm;
        }

        public String getError_message() {
            return error_message;
        }

        public String getSignE() {
            return signE;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public void setError_message(String errorMessage) {
            this.error_message = errorMessage;
        }

        public void setSignE(String signE) {
            this.signE = signE;
        }
    }

    @Keep
    static class SignBean {
        private String adId, sourceId;
        private double ecpm;
        private long timestamp;
        /**
         * Serialized as "isEcpmSuccess"; the listener sets it to true once it has captured an
         * eCPM.
         */
        private boolean isEcpmSuccess;

        private SignBean() {}

        public String getAdId() {
            return adId;
        }

        public double getEcpm() {
            return ecpm;
        }

        public String getSourceId() {
            return sourceId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isEcpmSuccess() {
            return isEcpmSuccess;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public void setEcpmSuccess(boolean ecpmSuccess) {
            isEcpmSuccess = ecpmSuccess;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
