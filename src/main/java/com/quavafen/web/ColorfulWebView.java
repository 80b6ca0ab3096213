/*
 * Hosts a pull-to-refresh web page with a loading overlay, an error overlay, a 30-second load
 * timeout and load-timing statistics. onFinishInflate registers with the event bus, calls
 * bindViews, which looks up the child views and wires the chrome client, web client, download
 * listener and pull-refresh listener through setupWebView, and then calls initViews to create the
 * main-thread handler and the timeout task. Callers must create the JS interface with
 * initJsInterface or createJsInterface before loadUrl or loadUrlWithParams, because loadPage only
 * loads when both webView and jsInterface exist. loadPage resets the per-load flags and posts the
 * timeout. The first progress callback that reaches 100 then shows either the content or the error
 * view, depending on errorOccurred, which the web client callbacks and the network check set.
 * release tears the views down and unregisters from the event bus.
 */
package com.quavafen.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.zensaza.main.R;
import com.obraren.sceneadsdk.adcore.ad.view.CommonConfirmDialog;
import com.obraren.sceneadsdk.adcore.ad.view.CommonErrorView;
import com.obraren.sceneadsdk.adcore.ad.view.CommonPageLoading;
import com.obraren.sceneadsdk.adcore.ad.view.CommonPullToRefreshWebView;
import com.obraren.sceneadsdk.adcore.ad.view.ObservableWebView;
import com.obraren.sceneadsdk.adcore.base.views.DayRewardExitTipDialog;
import com.obraren.sceneadsdk.adcore.base.views.DayRewardFloatView;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;
import com.obraren.sceneadsdk.adcore.web.SceneSdkWebView;
import com.obraren.sceneadsdk.adcore.web.WebPageHost;
import com.obraren.sceneadsdk.adcore.web.WebPageListener;
import com.obraren.sceneadsdk.adcore.web.FileChooserChromeClient;
import com.obraren.sceneadsdk.adcore.web.WebScriptUtils;
import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.common.WebContainer;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import userevent.UserIdChangeEvent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import refreshapi.RefreshLayoutHandle;

public class ColorfulWebView extends RelativeLayout implements WebContainer, WebPageHost, FileChooserChromeClient.FileChooserCallback {
    /**
     * The WebView inside refreshWebView, taken from it in setupWebView. It is null before
     * inflation and after release, and most methods check for that.
     */
    protected ObservableWebView webView;
    protected CommonPullToRefreshWebView refreshWebView;
    protected CommonErrorView errorView;
    protected CommonPageLoading loadingView;

    /**
     * 调试模式
     */
    protected boolean debugMode = SceneAdSdk.isDebug();
    /**
     * 页面地址
     */
    protected String url;
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String tag = getClass().getSimpleName();
    protected ColorfulWebInterface jsInterface;
    protected Handler handler;
    /**
     * Delay in milliseconds (30000 ms = 30 s) between loadPage posting timeoutTask and the task
     * showing the error view.
     */
    protected final long loadTimeout = 30000;
    /**
     * Built in initViews. loadPage posts it, and onProgressChanged cancels it when progress
     * reaches 100.
     */
    protected Runnable timeoutTask;
    /**
     * 是否加载失败
     */
    protected boolean errorOccurred = false;
    /**
     * 是否忽略下一次进度，用于加载超时、加载错误，需要忽略进度回调
     */
    protected boolean skipNextProgress = false;
    /**
     * 是否已经显示内容
     */
    protected boolean contentShown = false;
    /**
     * 是否请求广告头
     */
    protected boolean adHeadEnabled = true;
    /**
     * Chooses the loading path in loadPage: true uses WebScriptUtils.loadUrlWithParams, false uses
     * WebView.loadUrl with headers. loadUrl sets it to false and loadUrlWithParams sets it to
     * true.
     */
    private boolean useJsInjection = true;
    /**
     * Makes the 100% progress handling run once per load. loadPage, onPageStarted and
     * shouldOverrideUrlLoading reset it.
     */
    private boolean progressDone = false;
    /**
     * 是否启用生命周期js调用：onPause/onResume
     */
    protected boolean lifecycleJsEnabled = true;
    /**
     * 用户是否登录状态有变化时，重新加载
     */
    protected boolean reloadOnUserChange;

    /**
     * 原生广告容器
     */
    ViewGroup nativeAdGroup;

    private DayRewardFloatView dayRewardFloatView;

    /**
     * 是否用户按返回键时，页面提供处理方法，也是由该变量决定是否处理
     */
    private boolean jsBackEnabled;

    /**
     * Receives the file-chooser requests forwarded by onShowFileChooser and openFileChooser. While
     * it is null, those requests are dropped.
     */
    private FileChooserChromeClient.FileChooserCallback fileChooser;
    private WebPageListener pageListener;
    /**
     * Set in loadPage and shouldOverrideUrlLoading. load_time is the current time minus this
     * value, for example 3500 - 1000 = 2500 ms.
     */
    private long loadStartTime;
    /**
     * Makes webview_load_url_response fire at most once per load. It is reset where loadStartTime
     * is set.
     */
    private boolean responseReported = false;
    private boolean finishReported = false;
    /**
     * When set, loadPage sends its entrance and id as start_from, both in the params and as a
     * header.
     */
    private SceneAdPath startPath = null;
    private SceneSdkWebView.OnLoadedListener loadedListener;
    private SceneSdkWebView.OnCompleteListener completeListener;
    /**
     * Kept so that a listener set before inflation is still applied to the web view when
     * setupWebView runs.
     */
    private ObservableWebView.OnScrollChangedListener scrollListener;
    /**
     * A JSON object string whose keys loadPage merges into customParams. Text that does not parse
     * as a JSON object makes loadPage throw inside its try block, so no URL is loaded.
     */
    private String extraParams;
    private ViewGroup adContainer;

    /**
     * Neither constructor builds children. Views are looked up only in onFinishInflate, which
     * Android calls after inflating from XML, so an instance created in code has no webView and
     * its load calls load nothing.
     */
    public ColorfulWebView(Context context) {
        super(context);
    }

    public ColorfulWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after bindViews, so the handler and timeoutTask do not exist while setupWebView wires
     * the clients.
     */
    private void initViews() {
        initHandler();
        initTimeoutTask();
    }

    private void initHandler() {
        // Uses the main looper so the timeout task changes views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Tapping the error view retries with a full loadPage, which resets the flags and restarts the
     * timeout.
     */
    private void onErrorViewClick(View v) {
        loadPage();
    }

    /**
     * Sends at most one finish event per load. finishReported is reset only by loadPage and
     * shouldOverrideUrlLoading, so whichever of a main-frame onReceivedError or onPageFinished
     * fires first decides is_success.
     */
    private void reportLoadFinish(WebView webView, boolean isSuccess) {
        if (finishReported) {
            return;
        }
        finishReported = true;
        Map<String, Object> params = new HashMap<>();
        params.put("load_time", System.currentTimeMillis() - loadStartTime);
        params.put("url_path", webView.getUrl());
        params.put("is_success", isSuccess);
        StatisticsManager.getInstance(getContext()).trackEvent("webview_load_url_finish", params);
    }

    /**
     * Returns false before inflation and after release, because webView is null then.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Each reference is nulled after its cleanup, so later calls such as goBack, refresh2 or
        // onBackPress find nothing to act on.
        if (refreshWebView != null) {
            refreshWebView.stopRefreshing();
            refreshWebView.clearAnimation();
            refreshWebView = null;
        }
        if (webView != null) {
            WebScriptUtils.destroyWebView(webView);
            webView = null;
        }
        if (jsInterface != null) {
            jsInterface.destroy();
            jsInterface = null;
        }
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }
        if (errorView != null) {
            errorView.setRefreshClickListener(null);
            errorView = null;
        }
        if (pageListener != null) {
            pageListener = null;
        }
        setLoadedListener(null);
        setFileChooser(null);
        // Passing null removes every pending callback, including a posted timeoutTask, so it
        // cannot touch the released views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        timeoutTask = null;

        // Balances the register call in onFinishInflate. Without it the event bus keeps delivering
        // user and web-message events to this view.
        com.obraren.sceneadsdk.base.common.EventBusHelper.unregister(this);
    }

    /**
     * 获取当前加载的地址
     */
    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    protected void hideWebView() {
        ViewUtils.hide(webView);
    }

    /**
     * 隐藏错误页
     */
    protected void hideErrorView() {
        ViewUtils.hide(errorView);
    }

    protected void hideRefreshView() {
        ViewUtils.hide(refreshWebView);
    }

    protected void initTimeoutTask() {
        // Runs only if 100% progress has not cancelled it first. skipNextProgress makes a late
        // 100% progress skip the success handling, so the error view stays visible; loadPage
        // clears it for the next load.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                skipNextProgress = true;
                errorOccurred = true;
                if (refreshWebView != null) {
                    refreshWebView.stopRefreshing();
                }
                hideWebView();
                hideLoading();
                showErrorView();
            }
        };
    }

    /**
     * The error view and refresh view must exist in the inflated layout, because their listener
     * setters are called without null checks.
     */
    protected void bindViews() {
        errorView = findViewById(R.id.no_data_view);
        errorView.setRefreshClickListener(this::onErrorViewClick);
        loadingView = findViewById(R.id.page_loading);
        refreshWebView = findViewById(R.id.share_order_webView);
        refreshWebView.J(false);
        // Pull-to-refresh starts disabled. A WebContainer caller can turn it on through
        // setRefreshEnabled.
        setRefreshEnabled(false);
        adContainer = findViewById(R.id.fl_ad_container);

        // Must come after refreshWebView is found, since the web view is taken from it.
        setupWebView();
    }

    protected void setupWebView() {
        // The refreshable view is cast to ObservableWebView so the scroll listener can be
        // attached.
        webView = (ObservableWebView) refreshWebView.getRefreshableView();
        webView.setOverScrollMode(OVER_SCROLL_NEVER);
        WebScriptUtils.initSettings(getContext(), webView, debugMode);
        webView.setWebChromeClient(new FileChooserChromeClient(this) {

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Only the first callback at 100 since the last reset does the completion work.
                // Example: the timeout fires at 30 s and sets skipNextProgress and errorOccurred.
                // A later 100 notifies loadedListener, calls finishLoading, clears
                // skipNextProgress and returns, leaving progressDone false and skipping
                // pageListener.onProgressChanged for that callback.
                if (!progressDone && progress >= 100) {
                    if (loadedListener != null) {
                        loadedListener.onLoaded();
                    }
                    finishLoading();
                    // 加载超时和异常不响应的进度
                    if (skipNextProgress) {
                        skipNextProgress = false;
                        return;
                    }
                    progressDone = true;
                    // 加载完成，刷新和网页同步
                    if (!errorOccurred) {
                        contentShown = true;
                        hideLoading();
                        hideErrorView();
                        showWebView();
                        showRefreshView();
                    } else {
                        showErrorView();
                        hideLoading();
                        hideWebView();
                        hideRefreshView();
                        errorOccurred = false;
                    }

                    // Cancels the pending timeout so it cannot replace the shown content with the
                    // error view later.
                    if (handler != null) {
                        if (timeoutTask != null) {
                            handler.removeCallbacks(timeoutTask);
                        }
                    }

                    if (pageListener != null) {
                        pageListener.onComplete();
                    }
                    // Sends the response-time event once per load, even when this load ended in
                    // the error view.
                    if (!responseReported) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("load_time", System.currentTimeMillis() - loadStartTime);
                        params.put("url_path", webView.getUrl());
                        StatisticsManager.getInstance(getContext()).trackEvent("webview_load_url_response", params);
                        responseReported = true;
                    }

                } else if (!Machine.isNetworkOK(getContext())) {
                    errorOccurred = true;
                }
                // Every progress value reaches the page listener except the one skipped by the
                // early return above.
                if (pageListener != null) {
                    pageListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (pageListener != null) {
                    pageListener.onReceivedTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 适配6.0以上的机器，加载MainFrame失败时提示没有连接网络
                if (request.isForMainFrame()) {
                    errorOccurred = true;
                    LogUtils.logi(tag, "onReceivedError=");
                    reportLoadFinish(view, false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load. Because reportLoadFinish runs at
                // most once per load, an earlier false result stays.
                reportLoadFinish(view, true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page start clears the result of the previous navigation before its own
                // progress arrives.
                errorOccurred = false;
                contentShown = false;
                progressDone = false;
                LogUtils.logi(tag, "onPageStarted");
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // API 23 and above mark errors in the WebResourceRequest overload with the
                // main-frame check. Below that, this overload marks them. The finish report is
                // sent here on every API level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    errorOccurred = true;
                    LogUtils.logi(tag, "onReceivedError=");
                }
                reportLoadFinish(view, false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the request, without a prompt.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs that WebScriptUtils.interceptUrl handles are not loaded in the web view.
                if (WebScriptUtils.interceptUrl(getContext(), url)) {
                    return true;
                }
                // 在webView 手动加载url
                contentShown = false;
                errorOccurred = false;

                Map<String, String> param = new HashMap<String, String>();
                param.put("Referer", webView.getUrl());
                webView.loadUrl(url, param);
                responseReported = false;
                finishReported = false;
                progressDone = false;
                loadStartTime = System.currentTimeMillis();
                if (pageListener != null) {
                    pageListener.onUrlChanged(url);
                }
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Each download request asks the user to confirm, naming the page host and the
                // file if a name can be found.
                final CommonConfirmDialog dialog = new CommonConfirmDialog(getActivity());
                String fileName = "";
                // 从url中提取文件名
                if (url != null) {
                    String[] components = url.split("/");
                    for (String component : components) {
                        if (!TextUtils.isEmpty(component) && component.contains(".apk")) {
                            int idx = component.indexOf(".apk");
                            fileName = component.substring(0, idx + 4);
                            break;
                        }
                    }
                }
                // 从contentDisposition中提取文件名
                if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(contentDisposition)) {
                    // Falls back to everything after "filename=". Example: "attachment;
                    // filename=a%20b.apk" gives "a%20b.apk", which the decode below turns into "a
                    // b.apk". Any surrounding quotes are kept.
                    int idx = contentDisposition.indexOf("filename=");
                    if (idx >= 0) {
                        fileName = contentDisposition.substring(idx + 9);
                    }
                }
                try {
                    // A name that fails to decode stays as it was.
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (Exception e) {
                }

                String host = "";
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    host = uri.getHost();
                }

                dialog.setTitleText("提示");
                // The file name appears in parentheses only when one was found. Otherwise that
                // placeholder is empty.
                dialog.setContentText(String.format("该网页(%1$s)请求下载%2$sApk安装包，点击确认继续", host, TextUtils.isEmpty(fileName) ? "" : "(" + fileName + ")"));
                dialog.setCancelText("取消");
                dialog.setConfirmText("确认");
                final String confirmFileName = fileName;
                dialog.setButtonListener(new CommonConfirmDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // If jsInterface is null or the download call throws, the exception is
                            // swallowed and the dialog still closes.
                            jsInterface.downloadFile(confirmFileName, url);
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Applies a listener that setScrollListener stored before the web view existed.
        webView.setOnScrollChangedListener(scrollListener);
        refreshWebView.m0(new refreshlistener.OnPullRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayoutHandle refreshLayout) {
                if (webView != null) {
                    // A pull gesture goes through refresh2, so it reloads after an error and
                    // otherwise asks the page to refresh.
                    refresh2();
                }
            }
        });
    }

    /**
     * Uses this view as the callback target for calls from page JavaScript.
     */
    public void initJsInterface() {
        createJsInterface(null);
    }

    /**
     * Needs webView, so call it after inflation. loadPage loads nothing until this has run,
     * because it also needs jsInterface.
     */
    public void createJsInterface(WebContainer jsCallback) {
        if (webView == null) {
            return;
        }
        if (jsCallback == null) {
            jsInterface = new ColorfulWebInterface(getContext(), webView, this);
        } else {
            jsInterface = new ColorfulWebInterface(getContext(), webView, jsCallback);
        }
        webView.setJavascriptInterface(jsInterface);
    }

    protected void loadPage() {

        // Reset before the null checks, so the timing and one-shot report flags start fresh even
        // when no page is loaded.
        responseReported = false;
        finishReported = false;

        progressDone = false;
        skipNextProgress = false;
        loadStartTime = System.currentTimeMillis();
        if (webView != null && jsInterface != null) {
            contentShown = false;
            errorOccurred = false;
            // showLoading and finishLoading are both called. finishLoading ends a pull refresh
            // that may have started this load and notifies completeListener.
            showLoading();
            finishLoading();
            hideErrorView();
            hideWebView();
            if (handler != null) {
                if (timeoutTask != null) {
                    // Removing before posting keeps a single pending timeout, measured from the
                    // latest load.
                    handler.removeCallbacks(timeoutTask);
                    handler.postDelayed(timeoutTask, loadTimeout);
                }
            }
            try {
                // customParams feeds the script-injection path. extraHeaders carries only
                // start_from, adHead and phead, each as JSON text, for the header path.
                JSONObject customParams = new JSONObject();
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                if (startPath != null) {
                    JSONObject startFrom = new JSONObject();
                    startFrom.put("activityEntrance", startPath.getActivityEntrance());
                    startFrom.put("activityId", startPath.getActivityId());
                    customParams.put("start_from", startFrom);

                    extraHeaders.put("start_from", startFrom.toString());
                }
                if (adHeadEnabled) {
                    customParams.put("adHead", com.obraren.sceneadsdk.base.net.NetHeaderUtils.getAdHead(getContext()));
                    extraHeaders.put("adHead", com.obraren.sceneadsdk.base.net.NetHeaderUtils.getAdHead(getContext()).toString());

                    customParams.put("phead", SceneAdSdk.getRequestHeader());
                    extraHeaders.put("phead", SceneAdSdk.getRequestHeader().toString());
                }
                // Keys from extraParams overwrite same-named keys already set, such as adHead.
                if (extraParams != null && !TextUtils.isEmpty(extraParams)) {
                    JSONObject ep = new JSONObject(extraParams);
                    Iterator<String> keys = ep.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        customParams.put(key, ep.get(key));
                    }
                }

                if (useJsInjection) {
                    WebScriptUtils.loadUrlWithParams(webView, url, customParams);
                } else {
                    String paramStr = customParams.toString();
                    // customParams prints as "{}" only when there is no start path, the ad head is
                    // off and there are no extra params. A plain load is then used. Otherwise the
                    // header map is sent, even if only extraParams filled customParams.
                    if (TextUtils.isEmpty(paramStr) || paramStr.equals("{}")) {
                        webView.loadUrl(url);
                    } else {
                        webView.loadUrl(url, extraHeaders);
                    }
                }
            } catch (Exception e) {
            }
        }

        // The webview_load_url event is tracked whenever a URL is set, even if nothing was loaded.
        if (url != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("url_path", url);
            StatisticsManager.getInstance(getContext()).trackEvent("webview_load_url", params);
        }
    }

    protected JSONObject getExtraParams() {
        return null;
    }

    /**
     * Uses the header path. extraParams from an earlier loadUrlWithParams call are kept and still
     * merged.
     */
    public void loadUrl(String url, boolean isAdHeadEnabled) {
        useJsInjection = false;
        this.url = url;
        this.adHeadEnabled = isAdHeadEnabled;
        loadPage();
    }

    /**
     * Uses the script-injection path and replaces extraParams, including with null.
     */
    public void loadUrlWithParams(String url, String params, boolean isAdHeadEnabled) {
        this.url = url;
        this.useJsInjection = true;
        this.adHeadEnabled = isAdHeadEnabled;
        this.extraParams = params;
        loadPage();
    }

    /**
     * After a failed load it runs a full loadPage. Otherwise it calls the page's own refresh()
     * function and leaves the refresh to the page.
     */
    public void refresh2() {
        if (webView != null) {
            if (errorOccurred) {
                loadPage();
            } else {
                WebScriptUtils.callJs(webView, "javascript:refresh()");
            }
        }
    }

    /**
     * Reloads inside WebView only, so the loading view, timeout and timing flags are not reset.
     * Only onPageStarted clears state.
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void setStartPath(SceneAdPath startPath) {
        this.startPath = startPath;
    }

    public void setPageListener(WebPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * A reload request from the host goes through loadPage, like an error-view tap.
     */
    @Override
    public void onReloadRequest() {
        loadPage();
    }

    public void setFileChooser(FileChooserChromeClient.FileChooserCallback fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    // 5.0以上在这里处理上传文件
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Forwards to the delegate set by setFileChooser. With none set, the callback is never
        // answered.
        if (fileChooser != null) {
            fileChooser.onShowFileChooser(filePathCallback);
        }
    }

    @Override
    // 5.0以下在这里上传文件
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (fileChooser != null) {
            fileChooser.openFileChooser(valueCallback, acceptType);
        }
    }

    /**
     * This view ignores the title, progress and loading-dialog requests of the host interface.
     * Titles and progress reach pageListener through the chrome client instead.
     */
    @Override
    public void onPageTitle(String title) {

    }

    @Override
    public void onPageProgress(int progress) {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void close() {
        // Finishes only when the context is an Activity itself. A wrapped context leaves this a
        // no-op.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void setLoadedListener(SceneSdkWebView.OnLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public void setCompleteListener(SceneSdkWebView.OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setScrollListener(ObservableWebView.OnScrollChangedListener scrollListener) {

        // Stored as well as applied, so setupWebView can attach it if the web view does not exist
        // yet.
        this.scrollListener = scrollListener;
        if (webView != null) {
            webView.setOnScrollChangedListener(scrollListener);
        }
    }

    protected void showWebView() {
        ViewUtils.show(webView);
    }

    protected void showErrorView() {
        ViewUtils.show(errorView);
    }

    @Override
    public void showLoading() {
        ViewUtils.show(loadingView);
    }

    @Override
    public void hideLoading() {
        ViewUtils.hide(loadingView);
    }

    protected void showRefreshView() {
        ViewUtils.show(refreshWebView);
    }

    /**
     * Called when a load starts and when progress reaches 100. It ends any pull-refresh animation
     * and notifies completeListener both times.
     */
    @Override
    public void finishLoading() {
        if (refreshWebView != null) {
            refreshWebView.stopRefreshing();
        }
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    @Override
    public Activity getActivity() {
        // Only a direct Activity context counts. A ContextWrapper gives null, and the dialogs in
        // this class are then built with that null.
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    @Override
    public void finishRefresh() {
        if (refreshWebView != null) {
            refreshWebView.Z();
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Does nothing before bindViews or after release.
        if (refreshWebView != null) {
            refreshWebView.a0(enabled);
        }
    }

    @Override
    public ViewGroup getNativeAdGroup() {
        // The id is looked up on first use and the result is cached. A layout without that id
        // returns null and is searched again on the next call.
        if (nativeAdGroup == null) {
            nativeAdGroup = findViewById(R.id.native_ad_group);
        }
        return nativeAdGroup;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public void setBackPressEnabled(boolean enabled) {
        // Set by the page. It decides whether onBackPress hands the back key to the page.
        jsBackEnabled = enabled;
    }

    @Override
    public void showDayReward(AdModuleExcitationBean excitationBean) {
        // The stub is inflated once and the view is cached, because after inflate the stub is gone
        // from the layout and its id no longer finds it.
        if (dayRewardFloatView == null) {
            ViewStub vs = findViewById(R.id.day_reward_container);
            dayRewardFloatView = (DayRewardFloatView) vs.inflate();
        }
        dayRewardFloatView.setFloating(false);
        dayRewardFloatView.setRewardData(excitationBean);
    }

    @Override
    public void setLifecycleJsEnabled(boolean enabled) {
        lifecycleJsEnabled = enabled;
    }

    @Override
    public void showExitTip(AdModuleExcitationBean bean) {
        // A null bean shows nothing.
        if (bean != null) {
            DayRewardExitTipDialog d = new DayRewardExitTipDialog(getActivity());
            d.showTip(bean);
        }
    }

    @Override
    public void setReloadOnUserChange(boolean enabled) {
        reloadOnUserChange = enabled;
    }

    @Override
    public boolean onBackPress() {
        // When enabled, the page's onBackPressed() handles the key and true tells the caller it
        // was consumed. Otherwise false is returned and no script runs.
        if (jsBackEnabled) {
            WebScriptUtils.callJs(webView, "javascript:onBackPressed()");
        }
        return jsBackEnabled;
    }

    @Override
    protected void onFinishInflate() {
        // Registration comes first and bindViews runs before initViews. setupWebView only needs
        // the views, and the handler and timeout are created afterwards.
        super.onFinishInflate();
        com.obraren.sceneadsdk.base.common.EventBusHelper.register(this);
        bindViews();
        initViews();
    }

    @Override
    public void onPause() {
        // Tells the page about host pause and resume unless disabled through
        // setLifecycleJsEnabled.
        if (lifecycleJsEnabled) {
            WebScriptUtils.callJs(webView, "javascript:onPause()");
        }
    }

    @Override
    public void onResume() {
        if (lifecycleJsEnabled) {
            WebScriptUtils.callJs(webView, "javascript:onResume()");
        }
    }

    public interface LoadedListener {
        void onLoaded();
    }

    public interface CompleteListener {
        void onComplete();
    }

    /**
     * Delivered on the main thread. Only what == 1 with reloadOnUserChange set triggers a full
     * loadPage. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserIdChangeEvent(UserIdChangeEvent event) {
        if (event != null && webView != null) {
            if (event.getWhat() == 1) {
                if (reloadOnUserChange) {
                    loadPage();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebMessageEvent(webmessage.WebMessageEvent event) {
        if (event != null && webView != null) {
            // Only what == 0 is handled. Its param and method are passed to the page's
            // onNotifyWebMessage through WebScriptUtils.buildJsCall.
            if (event.getWhat() == 0) {
                webmessage.WebMessageData data = event.getData();
                String param = data.getParam();
                String method = data.getMethod();
                WebScriptUtils.callJs(webView, WebScriptUtils.buildJsCall("javascript:onNotifyWebMessage()", param, method));
            }
        }
    }
}
