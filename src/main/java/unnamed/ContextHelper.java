package unnamed;

import android.content.Context;

/**
 * Keeps the application context.
 */
public class ContextHelper {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
