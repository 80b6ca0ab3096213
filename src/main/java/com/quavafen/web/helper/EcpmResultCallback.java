/*
 * Handles the network result that arrives after the ad is closed. On success it puts the returned
 * timestamp and the final eCPM into signBean, signs signBean's JSON with the configured secret and
 * app id, and stores the signature and code 0 in ecpmBean. Both outcomes post ecpmBean to the page
 * as "AppReturnEcpm".
 */
package com.quavafen.web.helper;

import com.google.gson.GsonBuilder;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetworkResultHelper;
import com.obraren.sceneadsdk.core.SceneAdSdk;

import sign.SignHelper;

class EcpmResultCallback implements NetworkResultHelper<Long> {
    final EcpmAdListener listener;

    EcpmResultCallback(EcpmAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Long timestamp) {
        try {
            listener.signBean.setTimestamp(timestamp);
            // The eCPM is copied in so that the signed payload carries the same value the page
            // receives.
            listener.signBean.setEcpm(listener.ecpmBean.getEcpm());

            String secret = VideoEcpmHelper.getSignSecret();
            String appId = VideoEcpmHelper.getSignAppId();
            String sign = SignHelper.getInstance().sign(
                new GsonBuilder().disableHtmlEscaping().create().toJson(listener.signBean),
                "utf-8", secret, appId);

            listener.ecpmBean.setSignE(sign);
            listener.ecpmBean.setCode(0);
        } catch (Exception e) {
            // If signing throws, signE and the code keep their earlier values, and the message
            // below is still posted.
            e.printStackTrace();
        }

        SceneAdSdk.notifyWebPageMessage("AppReturnEcpm",
            new GsonBuilder().disableHtmlEscaping().create().toJson(listener.ecpmBean));
    }

    @Override
    public void onFail(CommonServerError e) {
        // Code 1 marks a failed network request. The eCPM captured so far still goes out with this
        // error.
        listener.ecpmBean.setCode(1);
        listener.ecpmBean.setError_message("请求网络接口失败");
        SceneAdSdk.notifyWebPageMessage("AppReturnEcpm",
            new GsonBuilder().disableHtmlEscaping().create().toJson(listener.ecpmBean));
    }
}
