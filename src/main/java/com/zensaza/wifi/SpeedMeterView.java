/*
 * Draws a speed dial on top of the layout's children: a translucent 270° track, a thin outer arc,
 * a white arc that covers a progress fraction from 0 to 1, and a pointer bitmap rotated to match.
 * animateProgressTo runs a 500 ms decelerating ValueAnimator from startValue to the capped target.
 * Each frame goes through updateProgress, which writes progress and startValue and asks for a
 * redraw; draw then reads progress. Sizes come from onMeasure, and the bitmap and paints from the
 * constructor; draw needs both. resetProgress cancels any running animation and sends the pointer
 * back to the start.
 */
package com.zensaza.wifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.zensaza.main.R;

/**
 * @desc   ：测速仪表盘
 */
public class SpeedMeterView extends RelativeLayout {

    // 进度条的颜色
    private static final int trackColor = 0x26FFFFFF;

    // 仪表盘扇形的圆心角
    private static final float sweepAngle = 270;

    // 指针对应的起始角度
    private static final float pointerStartAngle = 45;

    // view的宽度
    private float viewWidth;

    // view的高度
    private float viewHeight;

    // 指针的Bitmap
    private Bitmap pointerBitmap;

    // 指针的宽度
    private int pointerWidth;

    // 进度条圆弧画笔
    private Paint progressPaint;

    // 画外刻度
    private Paint scalePaint;

    // 指针画笔
    private Paint pointerPaint;

    // 轨道仪表盘圆环画笔
    private Paint trackPaint;

    // 仪表盘进度
    private float progress;

    /**
     * Current animation, kept so a new request can tell whether one is still running and so
     * resetProgress can cancel it.
     */
    private ValueAnimator animator;
    /**
     * The value the next animation starts from; updateProgress copies each frame's progress here,
     * and a zero target sets it back to 0.
     */
    private float startValue;
    private Paint textPaint;

    /**
     * Draws an arc in the view's bounds, inset by 50 px on every side, from 135° clockwise by
     * sweepAngle degrees. Android measures angles from the 3 o'clock direction, so a full 270°
     * sweep ends at 45° and leaves the gap at the bottom.
     */
    @SuppressLint("NewApi")
    private void drawSweep(Canvas canvas, Paint paint, float sweepAngle) {
        float left = 50;
        float top = 50;
        float right = viewWidth - 50;
        float bottom = viewHeight - 50;
        canvas.drawArc(left, top, right, bottom, 135, sweepAngle, false, paint);
    }

    /**
     * 画外刻度
     *
     * @param canvas
     */
    @SuppressLint("NewApi")
    private void drawScale(Canvas canvas) {
        // 画外刻度背景
        if (trackPaint != null && scalePaint != null) {
            drawSweep(canvas, trackPaint, sweepAngle);
        }

        // The thin outer arc uses the full view bounds, so it lies outside the 50 px-inset track
        // and progress arcs.
        if (scalePaint != null) {
            float left = 0;
            float top = 0;
            float right = viewWidth;
            float bottom = viewHeight;
            canvas.drawArc(left, top, right, bottom, 135, sweepAngle, false, scalePaint);
        }
    }

    /**
     * 画指针
     *
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
        // Matrix steps apply in order: move the bitmap so the point pointerWidth/2 in from its
        // top-left corner on both axes sits at the origin, rotate about that point, then move it.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-pointerWidth / 2f, -pointerWidth / 2f);  // 旋转中心
        // 根据progress通过偏移计算获取当前要旋转的角度
        matrix.postRotate(progress * sweepAngle + pointerStartAngle);
        // After the rotation (progress 0 gives 45°, 0.5 gives 0.5 × 270 + 45 = 180°, 1 gives
        // 315°), this puts the pivot at the view centre, so the pointer turns around the dial's
        // middle.
        matrix.postTranslate(viewWidth / 2, viewHeight / 2);
        // 通过矩阵将指针区域映射到目标区域
        canvas.drawBitmap(pointerBitmap, matrix, pointerPaint);
        matrix.reset();
    }

    /**
     * 根据进度画仪表盘圆弧
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        // Nothing is drawn at zero progress; otherwise the white arc covers progress × 270° of the
        // track, so 0.25 draws 67.5° starting at the lower left.
        if (progressPaint != null && progress != 0) {
            drawSweep(canvas, progressPaint, progress * sweepAngle);
        }
    }

    /**
     * The pointer bitmap's width becomes the rotation pivot offset used in drawPointer.
     */
    private void initResources() {
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_speed_meter_pointer);
        pointerWidth = pointerBitmap.getWidth();
        initPaints();
    }

    /**
     * Track and progress strokes share the 16 dp width and round caps, so the white arc lies
     * exactly over the translucent track; the outer arc is a 1 dp line.
     */
    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(SizeUtils.dp2px(16));//轨道的宽
        trackPaint.setDither(true);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);//设置线段端点为圆形
        trackPaint.setStrokeJoin(Paint.Join.ROUND);//设置线段连接处为圆弧连接

        scalePaint = new Paint();
        scalePaint.setColor(trackColor);
        scalePaint.setStrokeWidth(SizeUtils.dp2px(1));//刻度线的宽
        scalePaint.setDither(true);
        scalePaint.setAntiAlias(true);
        scalePaint.setStyle(Paint.Style.STROKE);


        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(SizeUtils.dp2px(16));
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//设置线段端点为圆形
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(SizeUtils.sp2px(12));
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);

        pointerPaint = new Paint();
        pointerPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
    }


    public SpeedMeterView(Context context) {
        this(context, null);
        initResources();
    }

    public SpeedMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end up here, so the bitmap and paints exist before the first draw.
     */
    public SpeedMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
        // A layout with no background normally skips its own draw pass; clearing this flag lets
        // the overridden draw paint the dial.
        setWillNotDraw(false);
    }

    /**
     * Runs on every animation frame and saves the frame value in startValue, so an interrupted or
     * later animation continues from where the pointer is.
     */
    private void updateProgress(ValueAnimator animation) {
        // Only negative values are clamped here. The animator's end value is already at most 1.
        progress = (float) animation.getAnimatedValue();
        if (progress < 0) {
            progress = 0;
        }
        invalidate();
        startValue = progress;
    }

    /**
     * super.draw paints the background and children first, then the dial goes on top in the order
     * track, progress arc, pointer, so the arcs never cover the pointer.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawScale(canvas);//画外刻度
        drawProgress(canvas);//画出轨道进度
        drawPointer(canvas);//画出指针
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Caches the measured size, which every arc and the pointer centre use; until the first
     * measure both are 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }


    public float getProgress() {
        return progress;
    }

    /**
     * 重置仪表盘进度，指针归位
     */
    public void resetProgress() {
        // 如果正在执行动画
        if (animator != null && animator.isRunning()) {
            // Cancelling first matters because animateProgressTo ignores calls while an animation
            // runs; without it the reset would be dropped.
            animator.cancel();
        }
        // 重置仪表盘进度为0.
        progress = 0;
        // With progress 0 and a zero target, startValue becomes 0 and the animation runs from 0 to
        // 0, which redraws the pointer at the start.
        animateProgressTo(0);
    }

    /**
     * 将仪表盘的进度动画变化到指定目标值
     *
     * @param targetProgress 目标进度
     */
    public void animateProgressTo(float targetProgress) {
        // 如果正在执行动画
        if (animator != null && animator.isRunning()) {
            // Requests that arrive during the 500 ms animation are dropped, not queued, so the
            // pointer finishes its current move first.
            return;
        }
        // 确定动画结束值
        progress = Math.min(targetProgress, 1);
        // The end value above was capped at 1 but not raised to 0: a target of -0.2 animates
        // toward -0.2 while updateProgress holds the pointer at 0. Only a zero target restarts
        // from 0; any other target starts from the last frame value in startValue.
        if (targetProgress == 0) {
            // 归为仪表的起始位置
            startValue = 0;
        }
        // The animator uses the clamped target, so a target of 1.5 stops the pointer at the dial's
        // end.
        animator = ValueAnimator.ofFloat(startValue, progress);
        // 动画时间区间
        animator.setDuration(500);
        // 设置动画插值器 -- 减速
        animator.setInterpolator(new DecelerateInterpolator());
        // 设置监听 -- 实时更新进度值
        animator.addUpdateListener(animation -> updateProgress(animation));
        // After the last frame, this keeps progress within 0 to 1 and redraws whenever it has to
        // change the value.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (progress < 0) {
                    progress = 0;
                    invalidate();
                }
                if (progress > 1) {
                    progress = 1;
                    invalidate();
                }
            }
        });
        // 启动动画
        animator.start();
    }
}
