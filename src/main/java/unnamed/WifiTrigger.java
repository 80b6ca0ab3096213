package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideDownload.GuideConfig;
import com.obraren.sceneadsdk.guideDownload.GuideEvent;
import com.obraren.sceneadsdk.guideDownload.GuideInstallController;
import com.obraren.sceneadsdk.guideDownload.GuideInstallManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * wifi触发
 */
class WifiTrigger implements GuideTrigger {

    private final GuideInstallController downloadManager;

    WifiTrigger(@NonNull GuideInstallController downloadController) {
        downloadManager = downloadController;
    }

    @Override
    public void cancel() {
        //无需实现
    }

    @Override
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(new WifiStateReceiver(downloadManager), intentFilter);
    }

    @Override
    public void onDownloadFinish() {
        //无需实现
    }

    @Override
    public void onExit() {
        //无需实现
    }

    static class WifiStateReceiver extends BroadcastReceiver {
        private final GuideInstallController downloadManager;

        WifiStateReceiver(@NonNull GuideInstallController downloadController) {
            downloadManager = downloadController;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // wifi状态改变
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra instanceof NetworkInfo) {
                    LogUtils.logd(WifiTrigger.class.getSimpleName(), "");
                    GuideConfig config = downloadManager.getConfig();
                    if (config == null || !config.isWifiEnabled()) {
                        return;
                    }
                    if (downloadManager.isAppExited()) {
                        //获取联网状态的NetworkInfo对象
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            LogUtils.logd(WifiTrigger.class.getSimpleName(), "");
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
    }
}
