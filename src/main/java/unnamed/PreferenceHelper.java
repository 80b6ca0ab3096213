/*
 * Opens the private "app_preferences" file once and keeps it in a static field shared by the whole
 * process.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, opened once.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences;

    /**
     * Each call reopens the file and replaces the stored reference.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }
}
