/*
 * Bridges a web page to app download and install. appAction receives JSON commands from script and
 * switches on their "action" field to call AppOfferManager. Download and install first ask for a
 * storage permission, and the result either goes on to the manager or sends a denial code back
 * through notifyWeb. filterApp turns a JSON list of apps into AppOfferItem objects for the
 * manager. destroy releases the manager and then the base class.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obraren.sceneadsdk.adcore.web.WebScriptUtils;
import com.obraren.sceneadsdk.adcore.web.appOffer.permission.PermissionRequestActivity;
import com.obraren.sceneadsdk.base.common.BaseWebInterface;
import com.obraren.sceneadsdk.base.common.WebViewContainer;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import offer.AppOfferItem;

import wendu.dsbridge.DWebView;

/**
 * 分发接口
 */
public class AppOfferInterface extends BaseWebInterface implements AppOfferBridge {

    /**
     * Created in the constructor with this object as its bridge, so the manager can send results
     * back to the page through notifyWeb.
     */
    private AppOfferManager manager;

    public AppOfferInterface(Context context, WebView webView, WebViewContainer container) {
        super(context, webView, container);
        manager = new AppOfferManager(context, this);
    }

    public void appAction(JSONObject jsonParam) {
        LogUtils.logd("www", "appAction");
        if (jsonParam == null) {
            return;
        }

        // optString gives an empty string when "action" is missing. That matches no case and falls
        // through to the default branch, which does nothing.
        String action = jsonParam.optString("action");
        if (action == null) {
            return;
        }

        switch (action) {
            case "action_request_permissions":
                manager.requestPermissions();
                break;
            case "action_download_start": {
                String url = jsonParam.optString("url");
                String packName = jsonParam.optString("packName");
                // Both url and packName are required. If either is missing the command is dropped
                // and the page gets no reply.
                if (TextUtils.isEmpty(packName) || TextUtils.isEmpty(url)) {
                    return;
                }
                // The download starts only from the permission callback, once write storage access
                // has been granted.
                PermissionRequestActivity.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (isAllGranted, isNeverAsked) -> onDownloadPermissionResult(url, packName, isAllGranted, isNeverAsked));
            }
            break;
            case "action_open_app": {
                String packName = jsonParam.optString("packName");
                if (TextUtils.isEmpty(packName)) {
                    return;
                }
                manager.openApp(packName);
            }
            break;
            case "action_install_app": {
                String packName = jsonParam.optString("packName");
                if (TextUtils.isEmpty(packName)) {
                    return;
                }
                // Installing needs read storage access, and the permission callback decides
                // between installing and sending a denial.
                PermissionRequestActivity.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, (isAllGranted, isNeverAsked) -> onInstallPermissionResult(packName, isAllGranted, isNeverAsked));
            }
            break;
            case "action_download_stop": {
                String packName = jsonParam.optString("packName");
                if (TextUtils.isEmpty(packName)) {
                    return;
                }
                manager.stopDownload(packName);
            }
            break;
            default:
                break;
        }
    }

    /**
     * If permission is denied, the page receives "denied_again" when the user has chosen never to
     * be asked again, and "denied_init" otherwise.
     */
    private void onDownloadPermissionResult(String url, String packName, Boolean isAllPermissionGranted, Boolean isNeverAsked) {
        if (isAllPermissionGranted) {
            manager.startDownload(url, packName);
        } else {
            notifyWeb(isNeverAsked ? "denied_again" : "denied_init");
        }
    }

    private void onInstallPermissionResult(String packName, Boolean isAllPermissionGranted, Boolean isNeverAsked) {
        if (isAllPermissionGranted) {
            manager.installApp(packName);
        } else {
            notifyWeb(isNeverAsked ? "denied_again" : "denied_init");
        }
    }

    public void filterApp(JSONObject jsonParam) {
        LogUtils.logd("www", "filterApp");
        if (jsonParam == null) {
            return;
        }

        JSONArray jsonArray = jsonParam.optJSONArray("app");
        if (jsonArray == null) {
            return;
        }

        // The list is sized to the array length, but entries that are not JSON objects are
        // skipped, so it can end up shorter. For example, [{"packName":"a"}, 5] yields one item.
        // Any field missing from an entry becomes an empty string.
        List<AppOfferItem> items = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }

            AppOfferItem item = new AppOfferItem();
            item.setPackName(jsonObject.optString("packName"));
            item.setDownPrdId(jsonObject.optString("down_prd_id"));
            item.setSourceActivity(jsonObject.optString("source_activity"));

            items.add(item);
        }

        manager.filterApps(items);
    }

    /**
     * 返回结果给js
     *
     * @param args 参数
     */
    @Override
    public void notifyWeb(Object... args) {
        // The first argument is logged as a String, and "xxx" is logged when there are no
        // arguments.
        LogUtils.logd("www", args.length == 0 ? "xxx" : (String)args[0]);

        // The reference held by the base class can return null once the WebView is gone. In that
        // case the message is dropped.
        DWebView webView = (DWebView) webViewReference.get();
        if (webView == null) {
            return;
        }

        // The args are built into a call to the page's onNotifyWebMessage function, which is then
        // run in the WebView.
        String script = WebScriptUtils.buildScript("javascript:onNotifyWebMessage()", args);

        WebScriptUtils.runScript(webView, script);
    }

    @Override
    public void destroy() {
        // The field is set to null after release, so a second destroy skips the manager and only
        // calls the base class.
        if (manager != null) {
            manager.destroy();
            manager = null;
        }
        super.destroy();
    }

}
