package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideDownload.GuideConfig;
import com.obraren.sceneadsdk.guideDownload.GuideEvent;
import com.obraren.sceneadsdk.guideDownload.GuideInstallController;
import com.obraren.sceneadsdk.guideDownload.GuideInstallManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 充电触发
 */
class PowerConnectTrigger implements GuideTrigger {

    private final GuideInstallController downloadManager;

    PowerConnectTrigger(@NonNull GuideInstallController downloadController) {
        downloadManager = downloadController;
    }

    @Override
    public void cancel() {
        //无需实现
    }

    @Override
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(new PowerConnectReceiver(downloadManager), filter);
    }

    @Override
    public void onDownloadFinish() {
        //无需实现
    }

    @Override
    public void onExit() {
        //无需实现
    }

    static class PowerConnectReceiver extends BroadcastReceiver {
        private final GuideInstallController downloadManager;

        PowerConnectReceiver(@NonNull GuideInstallController downloadController) {
            downloadManager = downloadController;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            //充电触发
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                LogUtils.logd(PowerConnectTrigger.class.getSimpleName(), "");
                GuideConfig config = downloadManager.getConfig();
                if (config == null || !config.isPowerEnabled()) {
                    return;
                }
                if (downloadManager.isAppExited()) {
                    LogUtils.logd(PowerConnectTrigger.class.getSimpleName(), "充电触发安装");
                    config.prepareInstall("");
                    GuideEvent.create()
                            .setExitState("")
                            .setGuideEnter("")
                            .setDownName(GuideInstallManager.getInstance(SceneAdSdk.getApplication()).getGuidePackageName())
                            .send();
                    downloadManager.tryInstall(false);
                }
            }
        }
    }

}
