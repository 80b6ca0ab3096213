package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Reports statistics events: each one, with its data, to the log.
 */
public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void report(String event, JSONObject data) {
        Log.i(StatisticsManager.class.getSimpleName(), event + " " + data);
    }
}
