package unnamed;

import android.app.Application;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.guideDownload.GuideConfig;
import com.obraren.sceneadsdk.guideDownload.GuideInstallManager;
import com.obraren.sceneadsdk.guideDownload.GuideItem;

public final class GuideDownloadHolder implements GuideDownloadController {
    private final String sceneId;
    private final GuideInstallManager downloader;

    public GuideDownloadHolder(String sceneId) {
        this.sceneId = sceneId;
        Application application = SceneAdSdk.getApplication();
        if (application == null) {
            throw new NullPointerException("You must call SceneAdSdk#init() in your application");
        }

        downloader = GuideInstallManager.getInstance(application);
    }

    @Nullable
    @Override
    public GuideItem getCurrentTask() {
        return downloader.getCurrentTask();
    }

    @Override
    public void startDownload() {
        GuideConfig config = downloader.getConfig();
        if (config != null) {
            config.prepareInstall(sceneId);
        }
        downloader.startDownload();
    }

    @Override
    public void pauseDownload() {
        downloader.pauseDownload();
    }

    @Override
    public void setListener(GuideDownloadListener listener) {
        downloader.setListener(listener);
    }
}
