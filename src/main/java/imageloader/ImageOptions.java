/*
 * Options are built once through Builder and cannot change afterwards. The radius is 0 unless
 * setRadius is called, and ImageLoader treats 0 as no rounding.
 */
package imageloader;

/**
 * How ImageLoader draws an image: its corner radius in pixels.
 */
public class ImageOptions {

    private final int radius;

    private ImageOptions(Builder builder) {
        radius = builder.radius;
    }

    public int getRadius() {
        return radius;
    }

    public static class Builder {
        private int radius;

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
