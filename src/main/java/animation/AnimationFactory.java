/*
 * Builds matching fade-and-zoom animations for dialogs. The enter animation goes from transparent
 * at 80% size to opaque at full size, and the exit animation does the reverse. Both scale around
 * the view's centre over 300 ms.
 */
package animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * The enter and exit animations of the app's animated dialogs: a fade with a slight zoom.
 */
public final class AnimationFactory {

    private static final long DURATION = 300L;

    private AnimationFactory() {
    }

    public static AnimationSet createEnterAnimation(Context context) {
        return create(0f, 1f, 0.8f, 1f);
    }

    public static AnimationSet createExitAnimation(Context context) {
        return create(1f, 0f, 1f, 0.8f);
    }

    private static AnimationSet create(float fromAlpha, float toAlpha, float fromScale, float toScale) {
        // Passing true makes the alpha and scale children share the set's interpolator, so fade
        // and zoom ease in step.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(DURATION);
        // fillAfter keeps the final frame, so after the exit animation the view stays invisible
        // instead of snapping back to opaque.
        set.setFillAfter(true);
        return set;
    }
}
