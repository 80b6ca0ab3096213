package unnamed;

import com.obraren.sceneadsdk.guideDownload.GuideItem;

public interface GuideDownloadListener {
    void onDownloadStart(GuideItem item);//开始下载
    void onDownloadProgress(GuideItem item, float value);//下载进度
    void onDownloadStatus(GuideItem item, DownloadProgress status);
}
