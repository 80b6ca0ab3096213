package eventlog;

import android.util.Log;

/**
 * The app's event log, written to the log.
 */
public class EventLogger {

    public static void logEvent(String event, String detail) {
        Log.i("EventLogger", event + ": " + detail);
    }
}
