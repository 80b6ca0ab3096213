package debuglog;

import android.util.Log;

/**
 * The app's debug log, written to the log.
 */
public class DebugLogger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
