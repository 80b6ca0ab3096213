package com.airbnb.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Lottie's animation view (a renderer, not rebuilt; the code calls the obfuscated
 * names q0() to play and K() to cancel, which the served library lacks). It keeps the animation's
 * asset name and shows a plain solid circle while playing.
 */
public class LottieAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String animation;
    private boolean playing;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xF0, 0x4B, 0x3C));
    }

    public void setAnimation(String assetName) {
        animation = assetName;
    }

    /** Plays the animation. */
    public void q0() {
        playing = animation != null;
        invalidate();
    }

    /** Cancels the animation. */
    public void K() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (playing) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
