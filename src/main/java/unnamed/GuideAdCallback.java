package unnamed;

import com.obraren.sceneadsdk.guideClickFullAd.data.AdGuideBean;

public interface GuideAdCallback {
    void onGuideAdLoaded(AdGuideBean source);
    void onGuideAdError(String msg);
}
