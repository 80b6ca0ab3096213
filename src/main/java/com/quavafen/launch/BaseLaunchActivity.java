package com.quavafen.launch;

import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.base.AppConfig;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetworkClient;
import com.quavafen.base.network.NetworkResultHelper;

import org.json.JSONException;
import org.json.JSONObject;

import audit.AuditUtils;

/**
 * Base of the launch screen: preloads the splash ad, asks the app's server for this channel's
 * audit state, stores it and hands it on to the app, then lets the screen go on with the answer.
 */
public abstract class BaseLaunchActivity extends AppCompatActivity {

    protected abstract void preloadSplashAd();

    protected abstract void onAuditChecked(boolean passed);

    /**
     * A failed check answers as the stored state says.
     */
    protected void showLaunchPage() {
        preloadSplashAd();
        JSONObject params = new JSONObject();
        try {
            params.put("channel", AppConfig.getInstance().getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkClient.post(this, "/api/launch/audit", params, com.alibaba.fastjson.JSONObject.class,
                new NetworkResultHelper<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject state) {
                        AuditUtils.saveAuditState(state.getJSONArray("channels").toJavaList(String.class),
                                state.getBooleanValue("auditPassed"), state.getBooleanValue("auditMode"),
                                state.getBooleanValue("vipUser"), state.getString("activityChannel"));
                        LaunchManager.onAuditStateSaved();
                        onAuditChecked(AuditUtils.isAuditPassed());
                    }

                    @Override
                    public void onFail(CommonServerError error) {
                        onAuditChecked(AuditUtils.isAuditPassed());
                    }
                });
    }
}
