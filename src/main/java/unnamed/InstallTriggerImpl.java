package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs the trigger group for the guide: registers its triggers (and posts the screen going off
 * as a ScreenEvent of type 1), cancels them when the app starts, arms them when it is left, and
 * tells them when the download is complete.
 */
public class InstallTriggerImpl implements InstallTrigger {

    private final GuideTrigger triggers;

    public InstallTriggerImpl(InstallTriggerCallback callback) {
        triggers = new GuideTriggerGroup(callback);
    }

    @Override
    public void init(Context context) {
        triggers.register(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new ScreenEvent(1));
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onAppStart() {
        triggers.cancel();
    }

    @Override
    public void onAppExit() {
        triggers.onExit();
    }

    @Override
    public void onDownloadComplete() {
        triggers.onDownloadFinish();
    }
}
