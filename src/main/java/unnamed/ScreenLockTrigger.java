package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideDownload.GuideConfig;
import com.obraren.sceneadsdk.guideDownload.GuideEvent;
import com.obraren.sceneadsdk.guideDownload.GuideInstallController;
import com.obraren.sceneadsdk.guideDownload.GuideInstallManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 锁屏触发
 */
public class ScreenLockTrigger implements GuideTrigger {

    private final GuideInstallController downloadManager;

    ScreenLockTrigger(@NonNull GuideInstallController downloadController) {
        downloadManager = downloadController;
    }

    @Override
    public void cancel() {
        // 无需实现
    }

    @Override
    public void register(Context context) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDownloadFinish() {
        // 无需实现
    }

    @Override
    public void onExit() {
        // 无需实现
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ScreenEvent event) {


        if (event == null) {
            return;
        }

        // 锁屏事件
        if (event.getType() == 1) {
            LogUtils.logd(ScreenLockTrigger.class.getSimpleName(), "锁屏关闭触发");
            GuideConfig config = downloadManager.getConfig();
            if (config == null || !config.isScreenOffEnabled()) {
                return;
            }
            if (downloadManager.isAppExited()) {
                LogUtils.logd(ScreenLockTrigger.class.getSimpleName(), "锁屏关闭触发安装");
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
