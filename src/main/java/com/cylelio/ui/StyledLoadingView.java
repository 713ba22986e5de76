/*
 * Draws an indeterminate loading ring using two looping animators. One rotates the whole arc and
 * the other grows and shrinks its length, and both write through Property objects whose setters
 * store the angle and invalidate. Each repeat of the length animator flips between two phases: an
 * appearing phase, where the arc grows and its color blends toward the next color, and a
 * disappearing phase, where the tail catches up with the head. Attach, detach, visibility and
 * screen-state callbacks start or stop the animation, and the running flag makes repeated starts
 * or stops do nothing.
 */
package com.cylelio.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.cylelio.R;

public class StyledLoadingView extends View {

    private static final int DEFAULT_MIN_SWEEP_ANGLE = 30;//动画弧默认角度

    private static final int DEFAULT_SWEEP_DURATION = 900;//动画弧默认时间

    private static final int DEFAULT_ANGLE_DURATION = 2000;//动画旋转默认时间

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();//线性插值器

    private static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();//加速和减速插值器

    /**
     * 基础角度
     */
    private float baseAngle;

    /**
     * 边框颜色
     */
    private int bgBorderColor;

    /**
     * 环形背景边框的宽度
     */
    private float bgBorderWidth;

    /**
     * 环形边框宽度
     */
    private float borderWidth;

    /**
     * Lets the sweep animator write sweepAngle through setCurrentSweepAngle, so each animation
     * frame also invalidates the view.
     */
    private Property<StyledLoadingView, Float> sweepAngleProperty;

    /**
     * 全局角度
     */
    private float globalAngle;

    private Property<StyledLoadingView, Float> globalAngleProperty;

    /**
     * 是否有背景边框
     */
    private boolean hasBgBorder;

    /**
     * 是否处于弧线展开阶段,每次扫描动画重复时切换
     */
    private boolean appearing;

    /**
     * 旋转动画
     */
    private ObjectAnimator angleAnimator;

    /**
     * 扫描弧动画
     */
    private ObjectAnimator sweepAnimator;

    /**
     * 角度动画器持续时间
     */
    private int angleAnimatorDuration;

    /**
     * 扫描动画器持续时间
     */
    private int sweepAnimatorDuration;

    /**
     * 最小扫描角度
     */
    private int minSweepAngle;

    /**
     * 扫描颜色
     */
    private int[] sweepColors;

    /**
     * 圆弧的绘制边界
     */
    private final RectF arcBounds;

    /**
     * 起始颜色索引
     */
    private int startColorIndex;

    /**
     * 结束颜色索引
     */
    private int endColorIndex;

    /**
     * 扫描角度
     */
    private float sweepAngle;

    /**
     * 画笔
     */
    private final Paint paint;

    /**
     * 当前颜色
     */
    private int currentColor;

    /**
     * 是否在运行
     */
    private boolean running;


    public StyledLoadingView(Context context) {
        this(context, null);
    }

    public StyledLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyledLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both properties must exist before setupAnimators runs at the end of this constructor,
        // because ObjectAnimator.ofFloat is given them there.
        globalAngleProperty = new Property<StyledLoadingView, Float>(Float.class, "angle") {
            @Override
            public Float get(StyledLoadingView object) {
                return object.getCurrentGlobalAngle();
            }

            @Override
            public void set(StyledLoadingView object, Float value) {
                object.setCurrentGlobalAngle(value);
            }
        };

        sweepAngleProperty = new Property<StyledLoadingView, Float>(Float.class, "arc") {
            @Override
            public Float get(StyledLoadingView object) {
                return object.getCurrentSweepAngle();
            }

            @Override
            public void set(StyledLoadingView object, Float value) {
                object.setCurrentSweepAngle(value);
            }
        };

        appearing = true;

        // Both stroke widths default to 2 dp converted to pixels, e.g. 6 px at density 3. XML
        // attributes may override them.
        this.bgBorderWidth = this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, context.getResources().getDisplayMetrics());

        this.angleAnimatorDuration = DEFAULT_ANGLE_DURATION;
        this.sweepAnimatorDuration = DEFAULT_SWEEP_DURATION;
        this.minSweepAngle = DEFAULT_MIN_SWEEP_ANGLE;

        int color = Color.BLUE;

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StyledLoadingView, 0, 0);
            try {
                this.appearing = a.getBoolean(R.styleable.StyledLoadingView_styled_mode_appearing, appearing);
                this.borderWidth = a.getDimension(R.styleable.StyledLoadingView_styled_border_width,
                        this.borderWidth);
                this.bgBorderWidth = a.getDimension(R.styleable.StyledLoadingView_styled_bg_border_width,
                        this.bgBorderWidth);
                this.angleAnimatorDuration = a.getInt(R.styleable.StyledLoadingView_styled_angle_animator_duration,
                        this.angleAnimatorDuration);
                this.sweepAnimatorDuration = a.getInt(R.styleable.StyledLoadingView_styled_sweep_animator_duration,
                        this.sweepAnimatorDuration);
                this.minSweepAngle = a.getInt(R.styleable.StyledLoadingView_styled_min_sweep_angle,
                        this.minSweepAngle);
                // The color read from styled_bg_border_color fills every sweep color slot below.
                // The background ring's own color is set only through setBgBorder.
                color = a.getColor(R.styleable.StyledLoadingView_styled_bg_border_color, Color.BLUE);
            } finally {
                a.recycle();
            }
        }

        // With four equal entries, the color stepping in advanceSegment produces no visible change
        // until setSweepColor supplies different colors.
        this.sweepColors = new int[]{color, color, color, color};

        this.arcBounds = new RectF();
        startColorIndex = 0;
        endColorIndex = 1;


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(borderWidth);

        paint.setColor(sweepColors[startColorIndex]);
        // At ratio 0 the blend returns the start color with alpha forced to 255.
        currentColor = blendColors(sweepColors[startColorIndex], sweepColors[endColorIndex], 0.f);

        setupAnimators();

    }

    /**
     * Mixes each RGB channel linearly, giving color1 at ratio 0 and color2 at ratio 1. It
     * truncates to int and ignores both input alphas. For example, 0xff0000 and 0x0000ff at 0.5
     * give red 127 and blue 127.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = ((color2 & 0xff0000) >> 16) * ratio + ((color1 & 0xff0000) >> 16) * inverseRatio;
        float g = ((color2 & 0xff00) >> 8) * ratio + ((color1 & 0xff00) >> 8) * inverseRatio;
        float b = (color2 & 0xff) * ratio + (color1 & 0xff) * inverseRatio;
        return Color.argb(255, (int) r, (int) g, (int) b);
    }

    public void setBgBorder(int width, int color) {
        // A zero width or zero color turns the background ring off. Because hasBgBorder starts
        // false, the ring is drawn only after a call here with both values non-zero.
        if (width == 0 || color == 0) {
            this.hasBgBorder = false;
            return;
        }

        this.bgBorderWidth = width;
        this.hasBgBorder = true;
        this.bgBorderColor = color;
    }

    public static void advanceOnRepeat(StyledLoadingView loadingView) {
        loadingView.advanceSegment();
    }

    private boolean isRunning() {
        return running;
    }

    /**
     * Any visibility other than VISIBLE, including INVISIBLE as well as GONE, stops the animators.
     */
    private final void updateForVisibility(int visibility) {
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void setupAnimators() {

        // Given a single target value, ObjectAnimator reads the start value through the property
        // when it starts. The ring therefore turns from the current globalAngle up to 360 and
        // repeats.
        angleAnimator = ObjectAnimator.ofFloat(this, globalAngleProperty, 360f);
        angleAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        angleAnimator.setDuration(angleAnimatorDuration);
        angleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The sweep runs from the current sweepAngle up to 360 minus twice minSweepAngle, e.g. 300
        // with the default of 30. onDraw divides by the same limit to get the color blend ratio.
        sweepAnimator = ObjectAnimator.ofFloat(this, sweepAngleProperty, 360f - (minSweepAngle * 2));
        sweepAnimator.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);
        sweepAnimator.setDuration(sweepAnimatorDuration);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);

        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Phase changes are driven by repeats, because with an INFINITE repeat count the
                // animator only stops when cancelled.
                advanceOnRepeat(StyledLoadingView.this);
            }
        });

    }

    private void advanceSegment() {
        // Flips the phase on every repeat, but only the flip into appearing advances the colors
        // and shifts baseAngle by twice minSweepAngle. With the default of 30, the shrinking arc
        // ends at offset 300. Moving baseAngle by 60 starts the next growing arc at that same
        // spot, modulo 360.
        appearing ^= true;
        if (appearing && sweepColors != null && sweepColors.length > 0) {
            // Both indices wrap modulo the color count; with a single color both stay 0.
            startColorIndex = ++startColorIndex % sweepColors.length;
            endColorIndex = ++endColorIndex % sweepColors.length;
            baseAngle = (baseAngle + (minSweepAngle * 2)) % 360;
        }

    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Start and stop are guarded by running, so overlapping triggers from the attach,
        // visibility and screen callbacks never restart or re-cancel the animators.
        if (isRunning()) {
            return;
        }
        running = true;
        angleAnimator.start();
        sweepAnimator.start();
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (!isRunning()) {
            return;
        }
        running = false;
        angleAnimator.cancel();
        sweepAnimator.cancel();
        invalidate();

    }

    public float getCurrentGlobalAngle() {
        return globalAngle;
    }

    public void setCurrentGlobalAngle(float currentGlobalAngle) {
        this.globalAngle = currentGlobalAngle;
        invalidate();
    }

    public float getCurrentSweepAngle() {
        return sweepAngle;
    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        this.sweepAngle = currentSweepAngle;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        startAnimation();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The full background ring is drawn first so the moving arc paints over it. Both share one
        // paint, so the width and color are reset for the arc.
        if (hasBgBorder) {
            paint.setColor(bgBorderColor);
            paint.setStrokeWidth(bgBorderWidth);
            canvas.drawArc(arcBounds, 0, 360, false, paint);
        }
        paint.setColor(currentColor);
        paint.setStrokeWidth(borderWidth);
        // Subtracting baseAngle keeps the arc's start continuous across phase changes, even though
        // sweepAngle restarts every cycle.
        float start = globalAngle - baseAngle;
        float length = sweepAngle;
        // While appearing, the length runs from minSweepAngle to 360 minus minSweepAngle (30 to
        // 330 by default) and the color blends from the start color to the end color. While
        // disappearing, the start advances by sweepAngle and the length shrinks from 330 back to
        // 30, so the tail catches the head.
        if (appearing) {
            currentColor = blendColors(sweepColors[startColorIndex], sweepColors[endColorIndex], sweepAngle / (360 - (minSweepAngle * 2)));
            paint.setColor(currentColor);
            length += minSweepAngle;
        } else {
            start += sweepAngle;
            length = 360 - length - minSweepAngle;
        }
        // arcBounds stays all zero until onSizeChanged or setPadding sets it.
        canvas.drawArc(arcBounds, start, length, false, paint);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState == SCREEN_STATE_ON) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the bounds by half the stroke width so the stroke, which is centered on the
        // oval's edge, stays inside the view. Padding is not applied here.
        arcBounds.set(borderWidth / 2f, borderWidth / 2f, w - borderWidth / 2f, h - borderWidth / 2f);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateForVisibility(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateForVisibility(visibility);
    }

    public void setAngleAnimatorDuration(int duration) {
        // Stores the duration and applies it to the existing animator in one step;
        // setSweepAnimatorDuration does the same for the sweep animator.
        this.angleAnimator.setDuration(this.angleAnimatorDuration = duration);
    }

    public void setBorderWidth(int width) {
        // First undoes the old half-width inset, then applies the new one, so any padding offset
        // is kept. For example, going from 6 to 10 moves each edge out 3 and then in 5. The paint
        // picks up the new width on the next onDraw, and no invalidate is requested here.
        arcBounds.left -= borderWidth / 2f;
        arcBounds.right += borderWidth / 2f;
        arcBounds.top -= borderWidth / 2f;
        arcBounds.bottom += borderWidth / 2f;

        this.borderWidth = width;
        arcBounds.left += borderWidth / 2f;
        arcBounds.right -= borderWidth / 2f;
        arcBounds.top += borderWidth / 2f;
        arcBounds.bottom -= borderWidth / 2f;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Recomputes the bounds from the current width and height, which are 0 before layout. A
        // later onSizeChanged then replaces them with bounds that ignore padding.
        arcBounds.set(left + borderWidth / 2f, top + borderWidth / 2f, getWidth() - right - borderWidth / 2f,
                getHeight() - bottom - borderWidth / 2f);
    }

    public void setSweepAnimatorDuration(int duration) {
        this.sweepAnimator.setDuration(this.sweepAnimatorDuration = duration);
    }

    public void setSweepColor(@NonNull int... colors) {
        // A single color sets both indices to 0, and an empty array makes the colors[0] access
        // throw ArrayIndexOutOfBoundsException. The array reference is stored as passed.
        startColorIndex = 0;
        this.sweepColors = colors;

        if (colors.length == 1) {
            endColorIndex = 0;
        } else {
            endColorIndex = 1;
        }
        currentColor = blendColors(colors[startColorIndex], colors[endColorIndex], 0.f);
    }
}
