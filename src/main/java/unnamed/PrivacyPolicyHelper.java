/*
 * Reads the user's privacy-policy consent from the private "privacy_policy" preferences file
 * through one lazily created, process-wide instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has agreed to the privacy policy, as stored in the preferences.
 */
public class PrivacyPolicyHelper {

    private static PrivacyPolicyHelper instance;

    private final SharedPreferences preferences;

    private PrivacyPolicyHelper(Context context) {
        // The application context is used rather than the caller's, so the singleton doesn't hold
        // on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers can't build two instances; contexts passed after the first
     * are ignored.
     */
    public static synchronized PrivacyPolicyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPolicyHelper(context);
        }
        return instance;
    }

    public boolean isAgreed() {
        // A missing key counts as not agreed.
        return preferences.getBoolean("agreed", false);
    }
}
