package unnamed;

import android.app.Application;

/**
 * The base library: keeps the application and whether it runs in debug mode.
 */
public class BaseLibrary {

    private static Application application;
    private static boolean debug;

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }
}
