/*
 * All three loaders share requestOptions, so a still image, a GIF and a preload get the same
 * corner rounding. Only a positive radius adds RoundedCorners; null options or a radius of 0 or
 * less load the image unrounded.
 */
package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images with Glide, rounded by the options' radius.
 */
public class ImageLoader {

    private static RequestOptions requestOptions(ImageOptions options) {
        return options != null && options.getRadius() > 0
                ? RequestOptions.bitmapTransform(new RoundedCorners(options.getRadius()))
                : new RequestOptions();
    }

    public static void loadImage(Context context, ImageView view, String url, ImageOptions options) {
        Glide.with(context).load(url).apply(requestOptions(options)).into(view);
    }

    public static void loadGif(Context context, ImageView view, String url, ImageOptions options) {
        Glide.with(context).asGif().load(url).apply(requestOptions(options)).into(view);
    }

    public static void preload(Context context, String url, ImageOptions options) {
        // Fetches into Glide's cache without a view. A later loadImage with the same url and
        // options can then be served from that cache.
        Glide.with(context).load(url).apply(requestOptions(options)).preload();
    }
}
