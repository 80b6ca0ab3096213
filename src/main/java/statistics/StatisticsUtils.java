package statistics;

import android.util.Log;

import org.json.JSONObject;

/**
 * The app's statistics events, written to the log.
 */
public class StatisticsUtils {

    public static void trackEvent(String event, JSONObject properties) {
        Log.i("StatisticsUtils", event + " " + properties);
    }
}
