/*
 * Keeps one eagerly created, process-wide manager that owns a single initializer, which only
 * records the Application passed to its init.
 */
package unnamed;

import android.app.Application;

/**
 * Holds the business SDK's deferred initializer.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private final SdkInitializer sdkInitializer = new SdkInitializer();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public SdkInitializer getSdkInitializer() {
        return sdkInitializer;
    }

    public static class SdkInitializer {

        /**
         * Null until init runs; each later call replaces it.
         */
        private Application application;

        public void init(Application app) {
            application = app;
        }
    }
}
