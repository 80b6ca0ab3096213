/*
 * Persists the launch screen's audit answer in the private "audit" preferences file, opened from
 * the application held by AppConfig. saveAuditState writes all five values in one edit. Each
 * getter returns a default when nothing is stored yet: an empty list, false or an empty string.
 * AppConfig.init must have run before any call.
 */
package audit;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The audit state the launch screen's check stores; until a check has answered, the stored or
 * default values.
 */
public class AuditUtils {

    private static SharedPreferences prefs() {
        return AppConfig.getInstance().getApplication().getSharedPreferences("audit", Context.MODE_PRIVATE);
    }

    public static void saveAuditState(List<String> channels, boolean auditPassed, boolean auditMode,
                                      boolean vipUser, String activityChannel) {
        // apply() updates the in-memory values at once and writes to disk later, so a getter
        // called right after already sees the new state. Channels are joined with commas, so a
        // channel must not contain one or it comes back split.
        prefs().edit()
                .putString("channels", String.join(",", channels))
                .putBoolean("audit_passed", auditPassed)
                .putBoolean("audit_mode", auditMode)
                .putBoolean("vip_user", vipUser)
                .putString("activity_channel", activityChannel)
                .apply();
    }

    public static List<String> getChannels() {
        String channels = prefs().getString("channels", "");
        // An empty string is checked first because splitting "" would give [""]; "a,b" gives [a,
        // b]. The result is copied into an ArrayList because List.of is immutable.
        return channels.isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(channels.split(",")));
    }

    public static boolean isAuditPassed() {
        return prefs().getBoolean("audit_passed", false);
    }

    public static boolean isAuditMode() {
        return prefs().getBoolean("audit_mode", false);
    }

    public static boolean isVipUser() {
        return prefs().getBoolean("vip_user", false);
    }

    public static String getActivityChannel() {
        return prefs().getString("activity_channel", "");
    }
}
