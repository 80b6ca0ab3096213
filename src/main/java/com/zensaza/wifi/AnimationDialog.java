/*
 * Base dialog that plays an enter animation on the window content each time it starts, and an exit
 * animation before it really closes. The constructor builds both animations through overridable
 * factory methods and hooks the exit animation's end to dismissDirectly. Because dismiss is routed
 * through dismissWithAnimation, cancel, outside taps and subclass calls all animate out, while
 * dismissNow closes at once. onCreate inflates the subclass layout, makes the window full-screen,
 * turns taps on bare content area into cancel, then calls initViews. The cancelable and
 * canceledOnTouch fields mirror the platform flags so the tap handler can read them.
 */
package com.zensaza.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.zensaza.main.R;

import animation.AnimationFactory;

/**
 * 带进出场动画的dialog
 */
public abstract class AnimationDialog extends AppCompatDialog {

    /**
     * Kept in step by the setCancelable and setCanceledOnTouchOutside overrides;
     * setCancelable(false) also clears canceledOnTouch.
     */
    protected boolean cancelable = true;
    protected boolean canceledOnTouch = true;

    /**
     * The window's android.R.id.content view, assigned in onCreate; while it is null, dismiss
     * closes without animating.
     */
    protected ViewGroup contentGroup;
    @Nullable
    private AnimationSet showAnimation;
    @Nullable
    private AnimationSet dismissAnimation;

    public AnimationDialog(@NonNull Context context) {
        this(context, R.style.common_animation_dialog);
    }

    /**
     * Falls back to an immediate close when onCreate has not yet run or the subclass returned no
     * exit animation.
     */
    private void dismissWithAnimation() {
        if (contentGroup != null && dismissAnimation != null) {
            contentGroup.startAnimation(dismissAnimation);
        } else {
            dismissDirectly();
        }
    }

    private void setupDismissListener() {
        if (dismissAnimation != null) {
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real dismiss is posted so the window is removed after the animation
                    // callback has returned rather than inside it.
                    contentGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationDialog.this.dismissDirectly();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * createShowAnimation and createDismissAnimation are called from this constructor, so a
     * subclass override runs before that subclass's own fields are initialised and must not depend
     * on them.
     */
    public AnimationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On Lollipop and above, setTransparentStatusBar clears FLAG_TRANSLUCENT_STATUS, and the
        // KITKAT check right after adds it back.
        setTransparentStatusBar(getWindow(), Color.TRANSPARENT, Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        showAnimation = createShowAnimation();
        dismissAnimation = createDismissAnimation();
        setupDismissListener();
        // Set before any caller's own cancel listener, which then takes its place.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel, from the back key or an outside tap, goes through the overridden dismiss
                // and so also plays the exit animation.
                dismiss();
            }
        });
    }

    /**
     * Does nothing below Lollipop. The layout flags let content draw under the status bar. On M
     * and above the status bar takes statusBarColor; on Lollipop up to M it takes
     * navigationBarColor instead.
     */
    public static void setTransparentStatusBar(Window window, @ColorInt int statusBarColor,
                                               @ColorInt int navigationBarColor) {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(flag);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (version >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(statusBarColor);
        } else {
            window.setStatusBarColor(navigationBarColor);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Defaults come from AnimationFactory; returning null disables that animation, and
     * playShowAnimation and dismissWithAnimation both handle null.
     */
    protected @Nullable
    AnimationSet createShowAnimation() {
        return AnimationFactory.createEnterAnimation(getContext());
    }

    protected @Nullable
    AnimationSet createDismissAnimation() {
        return AnimationFactory.createExitAnimation(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the content view and its children exist when
        // the window setup below runs.
        setContentView(getLayoutId());
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            contentGroup = getWindow().getDecorView().findViewById(android.R.id.content);
            contentGroup.setPadding(0, 0, 0, 0);
            // Direct children of the content view become clickable so they consume their own taps.
            // Only taps on the bare content area reach the listener below and cancel.
            for (int i = 0; i < contentGroup.getChildCount(); i++) {
                contentGroup.getChildAt(i).setClickable(true);
            }
            contentGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable && canceledOnTouch && isShowing()) {
                        cancel();
                    }
                }
            });
        }

        super.onCreate(savedInstanceState);

        // Pushes the stored flag back to the platform dialog after super.onCreate, so the two
        // agree even if a subclass set the field directly.
        setCanceledOnTouchOutside(canceledOnTouch);

        initViews();
    }

    protected abstract void initViews();

    @Override
    public void dismiss() {
        // Every close path, including cancel, goes through the animation; super.dismiss is reached
        // only via dismissDirectly.
        dismissWithAnimation();
    }

    protected void dismissDirectly() {
        super.dismiss();
    }

    /**
     * Public way to close without the exit animation.
     */
    public void dismissNow() {
        dismissDirectly();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the enter animation replays each time; contentGroup is
        // already set because onCreate precedes the first onStart.
        playShowAnimation();
    }

    private void playShowAnimation() {
        if (contentGroup != null && showAnimation != null) {
            contentGroup.startAnimation(showAnimation);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
        // Making the dialog non-cancelable also disables outside-tap cancel, but passing true does
        // not turn it back on.
        if (!cancelable)
            this.canceledOnTouch = false;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The field feeds the content-area tap handler set up in onCreate.
        this.canceledOnTouch = canceledOnTouchOutside;
    }
}
