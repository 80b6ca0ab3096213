package adrender;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * Stand-in for the ad SDK's render factory (an ad service, not rebuilt).
 */
public interface CusStyleRenderFactory {
    CusStyleRender createRender(int index, Context context, ViewGroup parent, NativeAd<?> nativeAd);
}
