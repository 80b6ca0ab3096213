package unnamed;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.guideDownload.GuideItem;

public interface GuideDownloadController {
    
    
    @Nullable
    GuideItem getCurrentTask();

    
    void startDownload();

    
    void pauseDownload();

    
    void setListener(GuideDownloadListener listener);
}
