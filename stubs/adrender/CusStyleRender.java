package adrender;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * Stand-in for the ad SDK's custom-style render (an ad service, not rebuilt): draws a native ad
 * into its container.
 */
public interface CusStyleRender {
    void render(NativeAd<?> nativeAd);
}
