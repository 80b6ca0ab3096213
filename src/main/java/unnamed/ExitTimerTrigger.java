package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideDownload.GuideConfig;
import com.obraren.sceneadsdk.guideDownload.GuideEvent;
import com.obraren.sceneadsdk.guideDownload.GuideInstallController;
import com.obraren.sceneadsdk.guideDownload.GuideInstallManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时退出
 */
class ExitTimerTrigger implements GuideTrigger {

    private final GuideInstallController downloadManager;

    ExitTimerTrigger(@NonNull GuideInstallController downloadController) {
        downloadManager = downloadController;
    }

    private volatile boolean cancelled = false;// 标记唤醒的timer是否已经取消

    private volatile boolean timerFired = false;// 标记timer是否已被唤醒

    private Timer timer;

    @Override
    public void cancel() {
        timerFired = false;

        if (timer != null) {
            cancelled = true;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    @Override
    public void register(Context context) {
    }

    @Override
    public void onDownloadFinish() {
        LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "downloadFinish");
        //倒计时已结束且已退出应用时触发安装
        if (timerFired && downloadManager.isAppExited()) {
            LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "");
            GuideConfig config = downloadManager.getConfig();
            if (config == null || !config.isExitEnabled()) {
                return;
            }
            LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "downloadFinish退出触发安装");

            downloadManager.tryInstall(false);
            return;
        }
        if (SceneAdSdk.isDebug()) {
            if (!timerFired) {
                LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "");
            }
            if (!downloadManager.isAppExited()) {
                LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "");
            }
        }
    }

    @Override
    public void onExit() {
        LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "");
        GuideConfig config = downloadManager.getConfig();
        if (config == null || !config.isExitEnabled() || !config.isExitTimerEnabled()) {
            return;
        }
        if (downloadManager.isAppExited()) {
            LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "退出触发倒计时");
            try {
                if (timer != null) {
                    cancelled = true;
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                timer = new Timer();
                final Timer exitTimer = timer;
                timerFired = false;
                cancelled = false;

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timerFired = true;
                        // One shot: the timer's thread ends once this run returns.
                        exitTimer.cancel();
                        if (cancelled || !downloadManager.isAppExited()) {
                            return;
                        }
                        LogUtils.logd(ExitTimerTrigger.class.getSimpleName(), "退出触发安装");
                        config.prepareInstall("");
                        GuideEvent.create()
                                .setExitState("")
                                .setGuideEnter("")
                                .setDownName(GuideInstallManager.getInstance(SceneAdSdk.getApplication()).getGuidePackageName())
                                .send();
                        downloadManager.tryInstall(false);
                    }
                }, config.getExitDelay() * 1000);

            } catch (Exception e) {
                LogUtils.loge(ExitTimerTrigger.class.getSimpleName(), e);
            }

        }
    }

}
