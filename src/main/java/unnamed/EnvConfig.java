package unnamed;

import android.content.Context;

/**
 * Whether the app runs against its debug environment.
 */
public class EnvConfig {

    private static boolean debug;

    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
