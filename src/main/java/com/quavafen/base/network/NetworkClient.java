package com.quavafen.base.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quavafen.base.test.TestUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's requests to its server: a JSON body posted to the host from NetParams with the access
 * token, answered as {"code": 0, "msg": ..., "data": ...}. A code other than 0 is a refusal.
 */
public class NetworkClient {

    private static RequestQueue queue;

    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Posts params to path and hands the answer's data, parsed as dataType, to the callback.
     */
    public static <T> void post(Context context, String path, JSONObject params, Type dataType,
                                NetworkResultHelper<T> callback) {
        String url = NetParams.getHost(TestUtils.isDebug()) + path;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                response -> {
                    int code = response.optInt("code", -1);
                    if (code != 0) {
                        callback.onFail(new CommonServerError(code, response.optString("msg")));
                        return;
                    }
                    Object data = response.opt("data");
                    String json = data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
                    callback.onSuccess(JSON.parseObject(json, dataType));
                },
                error -> callback.onFail(new CommonServerError(-1, String.valueOf(error.getMessage())))) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", String.valueOf(NetParams.getAccessToken()));
                return headers;
            }
        };
        queue(context).add(request);
    }
}
