/*
 * Singleton that runs the guide-install flow. On app start it loads a config and takes the first
 * listed item whose app is not installed. It marks that APK ready if it is already on disk, or
 * else downloads it with FileDownloader. On later triggers, tryInstall checks readiness, the daily
 * quit count and the minimum interval, then either opens GuideInstallActivity or passes the APK to
 * AppUtils.installApk. A GuideEvent is reported at each step. mInstallReady, mDownloading and
 * mInstalling are shared by download callbacks, trigger callbacks and the controller methods, and
 * only tryInstall is synchronized.
 */
package com.obraren.sceneadsdk.guideDownload;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.global.IConstants;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.io.File;

import unnamed.AppUtils;
import unnamed.DownloadProgress;
import unnamed.GuideDownloadListener;
import unnamed.InstallTrigger;
import unnamed.InstallTriggerCallback;
import unnamed.InstallTriggerImpl;
import unnamed.ThreadUtils;

public class GuideInstallManager implements InstallTriggerCallback, GuideInstallController {

    /**
     * Created lazily by getInstance; the first caller's context supplies the application context
     * for the rest of the process.
     */
    private static GuideInstallManager sInstance = null;

    private static final Object LOCK = new Object();

    /**
     * The triggers and the package receiver are set up here, so they are registered only once,
     * when the singleton is built.
     */
    private GuideInstallManager(Context context) {
        mAppContext = context.getApplicationContext();
        mInstallTrigger = new InstallTriggerImpl(this);
        mConfigLoader = new ConfigLoader(context);
        initTriggers(context);
    }

    public static GuideInstallManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new GuideInstallManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null until a config has picked an item; PackageInstallReceiver compares installed
     * packages against this value.
     */
    public String getGuidePackageName(){
        if(mCurrentItem == null){
            return null;
        } else {
            return mCurrentItem.packageName;
        }
    }

    private final ConfigLoader mConfigLoader;

    private final Context mAppContext;

    private final InstallTrigger mInstallTrigger;

    private GuideConfig mConfig;

    private GuideItem mCurrentItem;

    private GuideDownloadListener mListener;

    private BaseDownloadTask mDownloadTask;

    /**
     * Defaults to 0, so isAppExited reports true before setExitState is first called.
     */
    private int mExitState;

    /**
     * True once the current item's APK is on disk. It is set from a file check at config load,
     * cleared when a download starts or fails, and set again when a download completes.
     */
    private boolean mInstallReady = false;

    /**
     * 用于防止重复下载
     */
    private boolean mDownloading = false;

    /**
     * 用于防止多次弹窗
     */
    private boolean mInstalling = false;


    /**
     * Any other state value is stored but starts no trigger, event or config request.
     */
    public void setExitState(int state) {
        mExitState = state;
        //0 退出  1 启动
        if (state == 0) {
            mInstallTrigger.onAppExit();
            GuideEvent.create()
                    .setExitState(GuideEvent.STATE_APP_EXIT)
                    .send();
        } else if (state == 1) {
            mInstallTrigger.onAppStart();
            requestGuideConfig();
        }
    }

    private void initTriggers(Context context) {
        mInstallTrigger.init(context);
        new PackageInstallReceiver().register(context);
    }

    /**
     * The daily reset runs on every start, even when a config is already held. The config itself
     * is fetched again only while mConfig is still null, that is, until one has been accepted.
     */
    private void requestGuideConfig() {
        GuideDownloadUtils.resetDailyCountIfNeeded(mAppContext);
        if(mConfig != null){
            return;
        }
        mConfigLoader.load(new ConfigLoader.ConfigCallback() {
            @Override
            public void onConfigLoaded(GuideConfig config) {
                try {
                    // A config is rejected when it is disabled, when the quit count is over its
                    // limit, or when it has no items, and mConfig then stays null so the next
                    // start retries. Example: maxQuitCount 3 rejects a count of 4 but accepts 3,
                    // since the test is strict.
                    if (!config.enabled || GuideDownloadUtils.getQuitCount(mAppContext) > config.maxQuitCount || config.items == null || config.items.isEmpty()) {
                        return;
                    }

                    mConfig = config;

                    // Both branches below return, so only the first item that is not installed is
                    // used and the rest are ignored.
                    for (int i = 0; i < config.items.size(); i++) {
                        final GuideItem item = config.items.get(i);
                        if (AppUtils.isAppInstalled(mAppContext, item.packageName)) {
                            continue;
                        }

                        String fileName = GuideDownloadUtils.buildLocalFileName(item.url);
                        // The same URL always maps to the same file name, so an APK from an
                        // earlier run is found by the existence check instead of being downloaded
                        // again.
                        String downloadPath = IConstants.FilePath.DOWNLOAD_DIR + File.separator + fileName;

                        GuideDownloadUtils.saveDownloadImage(mAppContext, item.image);
                        mCurrentItem = item;

                        mCurrentItem.localPath = downloadPath;

                        // Only existence is checked here; tryInstall checks that the archive's
                        // package matches before installing.
                        mInstallReady = GuideDownloadUtils.isFileExists(downloadPath);
                        if (mInstallReady) {
                            return;
                        } else {
                            downloadGuideItem(item);
                            return;
                        }
                    }

                } catch (Exception ex) {
                    LogUtils.loge(GuideInstallManager.class.getSimpleName(), ex);
                }
            }
        });
    }

    private void downloadGuideItem(final GuideItem item) {
        // mDownloading blocks a second download while one is running. It is cleared in completed,
        // in error and in pauseDownload.
        if(mDownloading || item == null){
            return;
        }
        mDownloading = true;
        // The tag carries the package name, and every callback compares it with item.packageName
        // before acting. setForceReDownload makes FileDownloader fetch the file again even if one
        // exists at the path.
        mDownloadTask = FileDownloader.getImpl()
                .create(item.url)
                .setPath(item.localPath)
                .setTag(item.packageName)
                .setForceReDownload(true)
                .setListener(new FileDownloadSampleListener() {

                    // Start time of this download, used to report its duration.
                    long time = 0;

                    @Override
                    protected void started(BaseDownloadTask task) {
                        if (task.getTag() instanceof String) {
                            if (item.packageName.equals(task.getTag())) {
                                mInstallReady = false;
                                time = System.currentTimeMillis();
                                return;
                            }
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (task.getTag() instanceof String) {
                            if (item.packageName.equals(task.getTag())) {
                                LogUtils.logd("trigger",soFarBytes + " -------" + totalBytes );
                                if(mListener != null){
                                    // Reported as a percentage, e.g. 512 of 2048 bytes gives 25.0.
                                    mListener.onDownloadProgress(item,(soFarBytes * 100f / totalBytes));
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (task.getTag() instanceof String) {
                            if (item.packageName.equals(task.getTag())) {

                                mInstallReady = true;
                                mDownloading = false;
                                // Truncated to whole seconds, e.g. 12345 ms gives 12.
                                int cost = (int) (System.currentTimeMillis() - time) / 1000;

                                GuideEvent.create()
                                        .setExitState(GuideEvent.DOWNLOAD_SUCCESS)
                                        .setDownTime(cost)
                                        .setDownName(item.packageName)
                                        .send();

                                mInstallTrigger.onDownloadComplete();
                                if(null != mListener){
                                    // Status 0 is sent here on completion, 1 on a download error,
                                    // and 2 from startDownload when the file is missing.
                                    mListener.onDownloadStatus(item, new DownloadProgress(0));
                                }
                            }
                            return;
                        }

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (task.getTag() instanceof String) {
                            if (item.packageName.equals(task.getTag())) {
                                mDownloading = false;
                                mInstallReady = false;
                                if(mListener != null){
                                    //下载失败
                                    mListener.onDownloadStatus(item, new DownloadProgress(1));
                                }
                                return;
                            }
                        }
                    }
                });
        mDownloadTask.start();
    }


    @Override
    public GuideConfig getConfig() {
        return mConfig;
    }

    @Override
    public boolean isAppExited() {
        return mExitState == 0;
    }

    @Override
    public void startDownload() {
        if (mListener != null && mCurrentItem != null) {
            if (GuideDownloadUtils.isBlank(mCurrentItem.localPath)) {
                LogUtils.logd("trigger", "外部触发安装  路径为空");
                return;
            }
            File apkFile = new File(mCurrentItem.localPath);
            if (!apkFile.exists() || !apkFile.isFile()) {
                mListener.onDownloadStatus(mCurrentItem, new DownloadProgress(2));
                return;
            }
        }
        tryInstall(true);
    }

    /**
     * With app set to true, the quit-count and interval limits are skipped, nothing is counted,
     * and the APK goes straight to the installer without the popup.
     */
    @Override
    public synchronized void tryInstall(boolean app) {
        // Every condition must pass before installing. isPackageMatched comes last, so the archive
        // is parsed only after the cheaper checks succeed.
        if (mInstalling
                || !mInstallReady
                || mConfig == null
                || !mConfig.enabled
                || mCurrentItem == null
                || AppUtils.isAppInstalled(mAppContext, mCurrentItem.packageName)
                || GuideDownloadUtils.isBlank(mCurrentItem.localPath)
                || !isPackageMatched(mCurrentItem)) {
            if(SceneAdSdk.isDebug()){
                if(mInstalling){
                    LogUtils.logd("trigger","在安装");
                }
                if(!mInstallReady){
                    LogUtils.logd("trigger","未下完");
                }
                if(mConfig == null){
                    LogUtils.logd("trigger","没有安装信息mConfig");
                } else if (! mConfig.enabled){
                    LogUtils.logd("trigger","open没开");
                }
                if(mCurrentItem == null){
                    LogUtils.logd("trigger","没有安装信息mCurrentItem");
                } else if(AppUtils.isAppInstalled(mAppContext, mCurrentItem.packageName)){
                    LogUtils.logd("trigger","已安装");
                } else if (GuideDownloadUtils.isBlank(mCurrentItem.localPath)){
                    LogUtils.logd("trigger","路径为空");
                }
            }
            return;
        }

        // Seconds since the last counted attempt. With none stored, getInstallTime gives 0, so
        // cost is the seconds since the epoch and clears any interval. Example: intervalSeconds
        // 600 and an attempt 300 s ago gives 300 < 600, so it returns.
        int cost = (int) ((System.currentTimeMillis() - GuideDownloadUtils.getInstallTime(mAppContext) )/ 1000);
        if (!app && (GuideDownloadUtils.getQuitCount(mAppContext) > mConfig.maxQuitCount || cost < mConfig.intervalSeconds)) {

            if(SceneAdSdk.isDebug()){
                if(GuideDownloadUtils.getQuitCount(mAppContext) > mConfig.maxQuitCount) {
                    LogUtils.logd("trigger","不够次数了");
                }
                if(cost < mConfig.intervalSeconds){
                    LogUtils.logd("trigger","间隔中");
                }
            }
            return;
        }

        mInstalling = true;
        if(!app){
            // Only automatic attempts update the counter and timestamp that feed the daily reset
            // and the interval check.
            GuideDownloadUtils.incrementQuitCount(mAppContext);
            GuideDownloadUtils.saveInstallTime(mAppContext,System.currentTimeMillis());
        }

        // The popup is used only for automatic attempts when popupEnabled is set. It is posted to
        // the UI thread, so it opens after this method has returned.
        if (!app && mConfig.popupEnabled) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GuideInstallActivity.start(mAppContext, mCurrentItem.localPath, mConfig.guideEnter);
                }
            });
            GuideEvent.create()
                    .setExitState(GuideEvent.GUIDE_POPUP_INSTALL)
                    .setDownName(mCurrentItem.packageName)
                    .setGuideEnter(mConfig.guideEnter)
                    .send();
        } else {
            mConfig.install(mConfig.guideEnter);
            AppUtils.installApk(mAppContext, new File(mCurrentItem.localPath));
            GuideEvent.create()
                    .setExitState(GuideEvent.GUIDE_NO_POPUP_INSTALL)
                    .setDownName(mCurrentItem.packageName)
                    .setGuideEnter(mConfig.guideEnter)
                    .send();
        }
        mInstalling = false;
    }

    /**
     * False when the archive cannot be read, because getPackageNameFromApk then returns an empty
     * string.
     */
    private boolean isPackageMatched(GuideItem item) {
        String apkPackage = GuideDownloadUtils.getPackageNameFromApk(mAppContext, item.localPath);
        return item.packageName != null && item.packageName.equals(apkPackage);
    }

    @Override
    public GuideItem getCurrentTask() {
        return mCurrentItem;
    }

    @Override
    public void pauseDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.pause();
        }
        mDownloading = false;
    }

    @Override
    public void setListener(GuideDownloadListener listener) {
            mListener = listener;
    }
}
