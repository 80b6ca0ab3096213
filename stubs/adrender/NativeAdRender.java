package adrender;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * Stand-in for the ad SDK's native-ad render (an ad service, not rebuilt): it lays the ad's title
 * over a plain image area into its container.
 */
public class NativeAdRender implements CusStyleRender {

    protected final Context context;
    protected final ViewGroup container;

    public NativeAdRender(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void render(NativeAd<?> nativeAd) {
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(nativeAd.getTitle());
        title.setTextColor(Color.BLACK);
        adView.addView(title);
        View image = new View(context);
        image.setBackgroundColor(Color.LTGRAY);
        adView.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        container.removeAllViews();
        container.addView(adView);
    }
}
