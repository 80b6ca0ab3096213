package unnamed;

import android.app.Application;

/**
 * The common library: keeps the application.
 */
public class CommonLibrary {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
