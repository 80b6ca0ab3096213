package com.obraren.sceneadsdk.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obraren.sceneadsdk.R;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's request base: URLs on the SDK's server host (setting
 * sceneadsdk_server_host) under the service's name, requests on Volley. The server answers
 * {"code": 0, "msg": ..., "data": {...}}: success gets the data, a refusal or a network error fails.
 */
public abstract class BaseNetController {

    private static RequestQueue queue;

    protected final Context mContext;

    protected BaseNetController(Context context) {
        mContext = context.getApplicationContext();
    }

    protected abstract String getServiceName();

    protected String getUrl(String path) {
        return mContext.getString(R.string.sceneadsdk_server_host) + "/" + getServiceName() + path;
    }

    protected NetRequest requestBuilder() {
        synchronized (BaseNetController.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(mContext);
            }
            return new NetRequest(queue);
        }
    }

    /** One request: its builder and, once built, the request itself. */
    public static final class NetRequest {
        private final RequestQueue queue;
        private String url;
        private JSONObject json;
        private Response.Listener<JSONObject> success;
        private Response.ErrorListener fail;
        private int method = Request.Method.POST;

        NetRequest(RequestQueue queue) {
            this.queue = queue;
        }

        public NetRequest url(String url) {
            this.url = url;
            return this;
        }

        public NetRequest json(JSONObject json) {
            this.json = json;
            return this;
        }

        public NetRequest success(Response.Listener<JSONObject> success) {
            this.success = success;
            return this;
        }

        public NetRequest fail(Response.ErrorListener fail) {
            this.fail = fail;
            return this;
        }

        public NetRequest method(int method) {
            this.method = method;
            return this;
        }

        public NetRequest build() {
            return this;
        }

        public void request() {
            queue.add(new JsonObjectRequest(method, url, json, response -> {
                if (response.optInt("code", -1) != 0) {
                    fail.onErrorResponse(new VolleyError(response.optString("msg")));
                } else {
                    success.onResponse(response.optJSONObject("data"));
                }
            }, fail));
        }
    }
}
