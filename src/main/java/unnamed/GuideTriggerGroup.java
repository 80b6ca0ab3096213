package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.guideDownload.GuideInstallController;

import java.util.ArrayList;
import java.util.List;

/**
 * 触发条件组合
 */
public class GuideTriggerGroup implements GuideTrigger {

    private final List<GuideTrigger> triggers = new ArrayList<>(4);

    public GuideTriggerGroup(@NonNull GuideInstallController downloadController) {
        triggers.add(new ExitTimerTrigger(downloadController)); // 倒计时触发
        triggers.add(new PowerConnectTrigger(downloadController)); // 充电触发
        triggers.add(new WifiTrigger(downloadController)); // wifi触发
        triggers.add(new ScreenLockTrigger(downloadController)); // 锁屏触发
    }

    @Override
    public void cancel() {
        for (GuideTrigger trigger : triggers) {
            trigger.cancel();
        }
    }

    @Override
    public void onDownloadFinish() {

        for (GuideTrigger trigger : triggers) {
            trigger.onDownloadFinish();
        }
    }

    @Override
    public void onExit() {
        for (GuideTrigger trigger : triggers) {
            trigger.onExit();
        }
    }

    @Override
    public void register(Context context) {
        for (GuideTrigger trigger : triggers) {
            trigger.register(context);
        }
    }
}
