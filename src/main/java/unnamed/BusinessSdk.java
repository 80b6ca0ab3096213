package unnamed;

import android.app.Application;

/**
 * The business SDK: keeps the application and whether it was only pre-initialized (no privacy
 * consent yet).
 */
public class BusinessSdk {

    private static Application application;
    private static boolean preInit;

    public static void init(Application app, boolean isPreInit) {
        application = app;
        preInit = isPreInit;
    }
}
