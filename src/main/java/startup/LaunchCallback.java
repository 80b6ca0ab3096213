package startup;

import android.app.Application;

import com.zensaza.redpacketrob.application.RedPacketApplication;

/**
 * The app's callback into the launch module.
 */
public class LaunchCallback {

    /**
     * A new audit state is stored: the app's SDK attach rule reads it.
     */
    public void onAuditStateSaved(Application application) {
        RedPacketApplication.attachSdk(application);
    }
}
