/*
 * Draws an endless circular loading spinner whose arc alternately grows from its head and shrinks
 * from its tail while the whole ring rotates. Two ObjectAnimators write the base angle and the
 * sweep length through Property adapters whose setters call invalidate, so every animation frame
 * triggers onDraw. Each repeat of the sweep animator calls advanceFrame, which flips the
 * grow/shrink phase and, at the start of each grow phase, moves to the next color pair and shifts
 * the drawing offset. Attach, detach, visibility and screen-state callbacks start and stop both
 * animators, and the running flag keeps repeated calls from restarting them.
 */
package com.quasavik.control;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.quasavik.finance.R;

public class CircularLoadingView extends View {
    /**
     * Interpolators hold no per-view state, so one static instance of each is shared by every
     * spinner.
     */
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private static final int DEFAULT_ANGLE_DURATION = 2000;
    private static final int DEFAULT_SWEEP_DURATION = 900;
    private static final int DEFAULT_GAP_ANGLE = 30;
    private int angleDuration;
    private ObjectAnimator angleAnimator;
    /**
     * Lets angleAnimator write currentGlobalAngle through its setter, which also schedules a
     * redraw.
     */
    private final Property<CircularLoadingView, Float> ANGLE_PROPERTY;
    private int sweepDuration;
    private ObjectAnimator sweepAnimator;
    /**
     * Lets sweepAnimator write currentSweepAngle through its setter, which also schedules a
     * redraw.
     */
    private final Property<CircularLoadingView, Float> ARC_PROPERTY;
    /**
     * True while the arc grows with its head leading; false while it shrinks from its tail.
     * advanceFrame toggles it on every sweep repeat.
     */
    private boolean forward;
    private boolean running;
    /**
     * Rotation in degrees supplied by angleAnimator, which runs toward 360 on each cycle.
     */
    private float currentGlobalAngle;
    /**
     * Arc length in degrees supplied by sweepAnimator, running from 0 to 360 minus twice gapAngle.
     */
    private float currentSweepAngle;
    private float strokeWidth;
    private float bgBorderWidth;
    private boolean borderEnabled;
    /**
     * Gap in degrees kept between the arc's ends; at the default 30 the sweep animates up to 300.
     */
    private int gapAngle;
    /**
     * Colors cycled through by startColorIndex and endColorIndex, which advance together modulo
     * the array length.
     */
    private int[] sweepColors;
    private int startColorIndex;
    private int endColorIndex;
    /**
     * Accumulated shift subtracted from the start angle, kept below 360 by advanceFrame.
     */
    private float offsetAngle;
    /**
     * Color used for the arc; recomputed only while forward, so it holds its last value during
     * shrink phases.
     */
    private int currentColor;
    private int borderColor;
    /**
     * Oval the arcs are drawn in, set from the view size and inset by half the stroke.
     */
    private final RectF arcBounds;
    private final Paint paint;

    public CircularLoadingView(Context context) {
        this(context, null);
    }

    public CircularLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ANGLE_PROPERTY = new Property<CircularLoadingView, Float>(Float.class, "angle") {
            @Override
            public Float get(CircularLoadingView object) {
                return object.getCurrentGlobalAngle();
            }

            @Override
            public void set(CircularLoadingView object, Float value) {
                object.setCurrentGlobalAngle(value);
            }
        };
        this.ARC_PROPERTY = new Property<CircularLoadingView, Float>(Float.class, "arc") {
            @Override
            public Float get(CircularLoadingView object) {
                return object.getCurrentSweepAngle();
            }

            @Override
            public void set(CircularLoadingView object, Float value) {
                object.setCurrentSweepAngle(value);
            }
        };
        this.forward = true;
        // The default stroke is 5 dp converted to pixels; the background border width starts equal
        // to it.
        this.strokeWidth = dpToPx(5);
        this.bgBorderWidth = this.strokeWidth;
        this.angleDuration = 2000;
        this.sweepDuration = 900;
        this.gapAngle = 30;
        int color = 0xFF0000FF;
        if (attrs != null) {
            // Attributes are read by their index in the styleable: 0 angle duration, 1 color, 2
            // border width, 3 stroke width, 4 gap angle, 5 direction, 6 sweep duration; each falls
            // back to the value set above.
            TypedArray array = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.CircularLoadingView, 0, 0);
            try {
                this.forward = array.getBoolean(5, this.forward);
                this.strokeWidth = array.getDimension(3, this.strokeWidth);
                this.bgBorderWidth = array.getDimension(2, this.bgBorderWidth);
                this.angleDuration = array.getInt(0, this.angleDuration);
                this.sweepDuration = array.getInt(6, this.sweepDuration);
                this.gapAngle = array.getInt(4, this.gapAngle);
                color = array.getColor(1, color);
            } finally {
                // Recycled in finally so the TypedArray is returned even if one of the reads
                // throws.
                array.recycle();
            }
        }
        // One color fills all four slots, so index rotation runs but every blend gives that same
        // color until setSweepColor replaces the array.
        this.sweepColors = new int[]{color, color, color, color};
        this.arcBounds = new RectF();
        this.startColorIndex = 0;
        this.endColorIndex = 1;
        (this.paint = new Paint()).setAntiAlias(true);
        this.paint.setSubpixelText(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.sweepColors[this.startColorIndex]);
        // A ratio of 0 yields the start color with alpha forced to opaque.
        this.currentColor = blendColor(this.sweepColors[this.startColorIndex], this.sweepColors[this.endColorIndex], 0.0f);
        // Runs last because the animators read the properties, durations and gap angle assigned
        // above.
        this.initAnimators();
    }

    /**
     * A density of 0 is treated as 1, and adding 0.5 before truncating rounds to nearest: 5 dp at
     * density 2.75 gives 13.75 + 0.5 = 14.25, so 14 px.
     */
    private int dpToPx(int dp) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        if (scale == 0.0F) {
            scale = 1.0F;
        }
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Interpolates each RGB channel linearly, truncating toward zero: ratio 0 returns color1,
     * ratio 1 returns color2, and red with blue at 0.5 gives (127, 0, 127).
     */
    private static int blendColor(int color1, int color2, float ratio) {
        float inverseRatio = 1.0f - ratio;
        int r = (int) (Color.red(color1) * inverseRatio + Color.red(color2) * ratio);
        int g = (int) (Color.green(color1) * inverseRatio + Color.green(color2) * ratio);
        int b = (int) (Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio);
        // Input alpha is ignored; the result is always fully opaque.
        return Color.argb(0xFF, r, g, b);
    }

    private boolean isRunning() {
        return this.running;
    }

    /**
     * 0 is View.VISIBLE; any other value, such as INVISIBLE or GONE, stops the animation.
     */
    private void applyVisibility(int nVisible) {
        if (nVisible == 0) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }
    }

    /**
     * Both animators repeat forever (repeat count -1). The angle runs linearly toward 360 over
     * angleDuration, and the sweep eases in and out toward 360 minus twice the gap over
     * sweepDuration.
     */
    private void initAnimators() {
        (this.angleAnimator = ObjectAnimator.ofFloat(this, this.ANGLE_PROPERTY, new float[]{360.0f}))
                .setInterpolator(CircularLoadingView.LINEAR_INTERPOLATOR);
        this.angleAnimator.setDuration(this.angleDuration);
        this.angleAnimator.setRepeatCount(-1);
        (this.sweepAnimator = ObjectAnimator.ofFloat(this, this.ARC_PROPERTY, new float[]{360.0f - this.gapAngle * 2}))
                .setInterpolator(CircularLoadingView.ACCELERATE_DECELERATE_INTERPOLATOR);
        this.sweepAnimator.setDuration(this.sweepDuration);
        this.sweepAnimator.setRepeatCount(-1);
        // Only the repeat callback matters: it marks the boundary between a grow phase and a
        // shrink phase.
        this.sweepAnimator.addListener(new Animator.AnimatorListener() {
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
                CircularLoadingView.this.advanceFrame();
            }
        });
    }

    /**
     * Runs once per sweep cycle, so the arc alternates between a grow phase and a shrink phase.
     */
    private void advanceFrame() {
        this.forward = !this.forward;
        int delta;
        // Colors and offset advance only when a grow phase begins, that is once per
        // grow-plus-shrink pair; the length check keeps the modulo off an empty array.
        if (this.forward && this.sweepColors != null && this.sweepColors.length > 0) {
            delta = gapAngle * 2;
            this.startColorIndex = (this.startColorIndex + 1) % this.sweepColors.length;
            this.endColorIndex = (this.endColorIndex + 1) % this.sweepColors.length;
            // With gap 30 the offset steps 0, 60, 120 and so on, wrapping from 300 back to 0.
            this.offsetAngle = (this.offsetAngle + delta) % 360.0F;
        }
    }

    /**
     * Attach, visibility and window-visibility callbacks can all call this, so the running guard
     * keeps a second call from restarting the animators mid-cycle.
     */
    public void startAnimation() {
        if (this.isRunning()) {
            return;
        }
        this.running = true;
        this.angleAnimator.start();
        this.sweepAnimator.start();
        this.invalidate();
    }

    /**
     * Cancel leaves both angles at their current values, and the invalidate redraws that frozen
     * frame.
     */
    public void stopAnimation() {
        if (!this.isRunning()) {
            return;
        }
        this.running = false;
        this.angleAnimator.cancel();
        this.sweepAnimator.cancel();
        this.invalidate();
    }

    public float getCurrentGlobalAngle() {
        return this.currentGlobalAngle;
    }

    public float getCurrentSweepAngle() {
        return this.currentSweepAngle;
    }

    /**
     * A zero width or a zero color turns the background ring off; the new setting takes effect on
     * the next draw.
     */
    public void setBackgroundBorder(int borderWidth, int borderColor) {
        if (borderWidth != 0 && borderColor != 0) {
            this.bgBorderWidth = borderWidth;
            this.borderEnabled = true;
            this.borderColor = borderColor;
        } else {
            this.borderEnabled = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Started before the superclass call so the animators run as soon as the view joins a
        // window.
        this.startAnimation();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        this.stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The full-circle background ring is drawn first so the arc paints over it; the shared
        // paint's color and width are reset straight afterwards.
        if (this.borderEnabled) {
            this.paint.setColor(this.borderColor);
            this.paint.setStrokeWidth(this.bgBorderWidth);
            canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.paint);
        }
        this.paint.setColor(this.currentColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        // Start of the arc: the animated rotation minus the accumulated offset.
        float startAngle = this.currentGlobalAngle - this.offsetAngle;
        float sweepAngle = this.currentSweepAngle;
        // In the grow phase the blend ratio is sweep / (360 − 2·gap), running 0 to 1, and the
        // drawn length is sweep + gap: with gap 30 and sweep 150 the ratio is 0.5 and the arc
        // spans 180°.
        if (this.forward) {
            this.currentColor = blendColor(
                    this.sweepColors[this.startColorIndex],
                    this.sweepColors[this.endColorIndex],
                    sweepAngle / (360 - this.gapAngle * 2)
            );
            this.paint.setColor(this.currentColor);
            sweepAngle += this.gapAngle;
        } else {
            // In the shrink phase the start moves to the old head and the length is 360 − sweep −
            // gap, so the arc falls from 330° at sweep 0 to 30° at sweep 300 when gap is 30.
            startAngle += sweepAngle;
            sweepAngle = 360.0f - sweepAngle - this.gapAngle;
        }
        // The useCenter argument is false, so only the stroked arc is drawn, with no wedge to the
        // center.
        canvas.drawArc(this.arcBounds, startAngle, sweepAngle, false, this.paint);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // 1 is View.SCREEN_STATE_ON; turning the screen off stops the animation.
        if (screenState == 1) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke keeps the stroke inside the view: at width 100 and stroke 5
        // the oval spans 2.5 to 97.5. Padding is not applied here.
        this.arcBounds.set(
                this.strokeWidth / 2.0f,
                this.strokeWidth / 2.0f,
                w - this.strokeWidth / 2.0f,
                h - this.strokeWidth / 2.0f
        );
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.applyVisibility(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.applyVisibility(visibility);
    }

    /**
     * The new duration goes to both the stored field and the live animator.
     */
    public void setAngleAnimatorDuration(int duration) {
        ObjectAnimator animator = this.angleAnimator;
        this.angleDuration = duration;
        animator.setDuration(duration);
    }

    /**
     * Changes the arc stroke width: it first removes the old half-stroke inset, then applies the
     * new one, so at width 100 a change from 5 to 10 moves the oval from 2.5–97.5 to 5–95.
     */
    public void setBorderWidth(int borderWidth) {
        this.arcBounds.left -= this.strokeWidth / 2.0f;
        this.arcBounds.right += this.strokeWidth / 2.0f;
        this.arcBounds.top -= this.strokeWidth / 2.0f;
        this.arcBounds.bottom += this.strokeWidth / 2.0f;
        this.strokeWidth = borderWidth;
        this.arcBounds.left += borderWidth / 2.0f;
        this.arcBounds.right -= borderWidth / 2.0f;
        this.arcBounds.top += borderWidth / 2.0f;
        this.arcBounds.bottom -= borderWidth / 2.0f;
    }

    /**
     * The animator calls this on every frame; invalidate schedules the repaint.
     */
    public void setCurrentGlobalAngle(float currentGlobalAngle) {
        this.currentGlobalAngle = currentGlobalAngle;
        this.invalidate();
    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        this.currentSweepAngle = currentSweepAngle;
        this.invalidate();
    }

    @Override
    public void setPadding(int padding, int offsetY, int right, int bottom) {
        // The bounds use the current view size; a later size change re-sets them through
        // onSizeChanged, which adds no padding.
        super.setPadding(padding, offsetY, right, bottom);
        // Left and top are absolute from the padding; right and bottom are inset from the view
        // size.
        this.arcBounds.set(
                padding + this.strokeWidth / 2.0f,
                offsetY + this.strokeWidth / 2.0f,
                this.getWidth() - right - this.strokeWidth / 2.0f,
                this.getHeight() - bottom - this.strokeWidth / 2.0f
        );
    }

    public void setSweepAnimatorDuration(int duration) {
        ObjectAnimator animator = this.sweepAnimator;
        this.sweepDuration = duration;
        animator.setDuration(duration);
    }

    /**
     * The caller's array is kept as given, so later changes to it change the colors. An empty
     * array throws ArrayIndexOutOfBoundsException at the blend below.
     */
    public void setSweepColor(@NonNull int... sweepColors) {
        this.startColorIndex = 0;
        this.sweepColors = sweepColors;
        // With one color both indices point at it, so blending always returns that color; with
        // two, advanceFrame swaps the pair between (0,1) and (1,0).
        if (sweepColors.length == 1) {
            this.endColorIndex = 0;
        } else {
            this.endColorIndex = 1;
        }
        // Starts at the first color, because a ratio of 0 returns color1.
        this.currentColor = blendColor(sweepColors[0], sweepColors[this.endColorIndex], 0.0f);
    }
}
