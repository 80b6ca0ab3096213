/*
 * Carries out the app-offer page's requests and reports each outcome back through the bridge.
 * Downloads are tracked in a map keyed by package name. The map blocks a second download of the
 * same package and lets stopDownload and destroy pause it. The listener drops its own entry when
 * the download finishes or fails. The APK path comes from the package name alone, so installApp
 * finds the file that startDownload wrote.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obraren.sceneadsdk.adcore.web.appOffer.permission.PermissionRequestActivity;
import com.obraren.sceneadsdk.global.IConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import offer.AppOfferItem;
import unnamed.AppUtils;

/**
 * Does what the app-offer page asks and answers it through the bridge: permissions ("granted",
 * "denied_init", "denied_again"), an APK downloaded into the SDK's download folder as
 * packName.apk ("download_progress", packName, percent; then "download_finish" or "download_fail",
 * packName), opening and installing an app, and which offered apps are installed ("filter_app",
 * [{packName, down_prd_id, source_activity}]).
 */
public class AppOfferManager {

    /**
     * The two storage permissions requestPermissions asks for together; the page gets one answer
     * for both.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Context context;
    private final AppOfferBridge bridge;
    /**
     * Holds only downloads that were started and have not yet completed, failed or been stopped.
     */
    private final Map<String, BaseDownloadTask> downloads = new HashMap<>();

    public AppOfferManager(Context context, AppOfferBridge bridge) {
        // The application context is kept rather than the caller's, which is why openApp has to
        // add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.bridge = bridge;
    }

    public void requestPermissions() {
        // All granted sends "granted". A denial where the user chose never to be asked again sends
        // "denied_again", and any other denial sends "denied_init".
        PermissionRequestActivity.requestPermissions(context, PERMISSIONS, (isAllGranted, isNeverAsked) ->
                bridge.notifyWeb(isAllGranted ? "granted" : isNeverAsked ? "denied_again" : "denied_init"));
    }

    private static File apkFile(String packName) {
        return new File(IConstants.FilePath.DOWNLOAD_DIR, packName + ".apk");
    }

    public void startDownload(String url, String packName) {
        // A package that is already downloading is ignored, and the page gets no message for this
        // second request.
        if (downloads.containsKey(packName)) {
            return;
        }
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .setPath(apkFile(packName).getPath())
                .setTag(packName)
                .setForceReDownload(true)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The percent is computed in long so soFarBytes * 100 cannot overflow int.
                        // For example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
                        // 60,000,000 = 50. An unknown or zero total reports 0.
                        bridge.notifyWeb("download_progress", packName, totalBytes > 0 ? soFarBytes * 100L / totalBytes : 0);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The entry is removed before notifying, so the page can start the same
                        // package again as soon as it hears the result.
                        downloads.remove(packName);
                        bridge.notifyWeb("download_finish", packName);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        downloads.remove(packName);
                        bridge.notifyWeb("download_fail", packName);
                    }
                });
        // The task is registered before start, so the entry already exists when completed or error
        // removes it.
        downloads.put(packName, task);
        task.start();
    }

    public void openApp(String packName) {
        // This returns null when the package is not installed or has no launcher activity; then
        // nothing starts and the page is not told.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packName);
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void installApp(String packName) {
        File apk = apkFile(packName);
        // Only a file left at the derived path by an earlier download is installed; otherwise the
        // call does nothing.
        if (apk.isFile()) {
            AppUtils.installApk(context, apk);
        }
    }

    public void stopDownload(String packName) {
        // Removing the entry means a later startDownload for this package begins a fresh download,
        // since re-download is forced.
        BaseDownloadTask task = downloads.remove(packName);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Items are checked in order, and only installed ones are reported. With none installed,
     * "filter_app" is still sent with an empty array.
     */
    public void filterApps(List<AppOfferItem> items) {
        JSONArray installed = new JSONArray();
        for (AppOfferItem item : items) {
            if (AppUtils.isAppInstalled(context, item.getPackName())) {
                Map<String, String> app = new HashMap<>();
                app.put("packName", item.getPackName());
                app.put("down_prd_id", item.getDownPrdId());
                app.put("source_activity", item.getSourceActivity());
                installed.put(new JSONObject(app));
            }
        }
        bridge.notifyWeb("filter_app", installed);
    }

    public void destroy() {
        for (BaseDownloadTask task : downloads.values()) {
            task.pause();
        }
        downloads.clear();
    }
}
