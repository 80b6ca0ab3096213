package unnamed;

import android.app.Application;

/**
 * What the ad SDK's widget module is set up with.
 */
public class WidgetConfig {

    private final Application application;

    private WidgetConfig(Application application) {
        this.application = application;
    }

    public static WidgetConfig create(Application application) {
        return new WidgetConfig(application);
    }
}
