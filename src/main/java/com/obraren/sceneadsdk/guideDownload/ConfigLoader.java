/*
 * Fetches the guide config with a GET to /api/guide/config and parses the answer with fastjson
 * into GuideConfig, matching field names. A failure is only logged, so the callback may never run
 * and callers must not wait on it.
 */
package com.obraren.sceneadsdk.guideDownload;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.net.BaseNetController;

import org.json.JSONObject;

/**
 * Loads the guide config from the SDK's server; a failure is logged and reports nothing.
 */
class ConfigLoader extends BaseNetController {

    interface ConfigCallback {
        void onConfigLoaded(GuideConfig config);
    }

    ConfigLoader(Context context) {
        super(context);
    }

    void load(ConfigCallback callback) {
        requestBuilder().url(getUrl("/api/guide/config"))
                .json(new JSONObject())
                .success(response -> callback.onConfigLoaded(JSON.parseObject(response.toString(), GuideConfig.class)))
                .fail(error -> LogUtils.loge(ConfigLoader.class.getSimpleName(), error))
                .method(Request.Method.GET)
                .build()
                .request();
    }

    @Override
    protected String getServiceName() {
        return "scenead_core_service";
    }
}
