package unnamed;

import android.content.Context;

/**
 * The guide's install triggers, told of the app's state and the download.
 */
public interface InstallTrigger {

    void init(Context context);

    void onAppStart();

    void onAppExit();

    void onDownloadComplete();
}
