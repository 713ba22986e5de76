/*
 * Draws an indeterminate progress ring: one arc that spins around the view while it grows and
 * shrinks, fading between a list of colors. Two endless animators drive it through the angle and
 * arc properties. A linear one turns currentGlobalAngle from 0 to 360 every 2000 ms, and an eased
 * one moves currentSweepAngle from 0 to 360 minus twice the gap every 900 ms. Each sweep repeat
 * flips between growing and shrinking phases, and onDraw turns the two angles and the phase into
 * one arc. Spinning starts and stops with window attachment and visibility, guarded by the running
 * flag.
 */
package app.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.ui.text.TextSizer;
import androidx.annotation.NonNull;

public class SpinnerView extends View {
    private static final Interpolator linearInterpolator;
    private static final Interpolator easeInterpolator;
    private final int defaultSweepDuration;
    private final int defaultAngleDuration;
    private final int defaultGap;
    private Paint paint;
    private int[] colors;
    private float startOffset;
    private int colorIndex;
    private int nextColorIndex;
    private RectF arcBounds;
    private boolean running;
    private int angleDuration;
    private int sweepDuration;
    private float strokeWidth;
    private ObjectAnimator angleAnimator;
    private ObjectAnimator sweepAnimator;
    private float currentGlobalAngle;
    private float currentSweepAngle;
    private int currentColor;
    private int gapAngle;
    private float currentStrokeWidth;
    private boolean growing = true;
    private boolean hasOverlay;
    private int overlayColor;
    /**
     * Both properties write through setCurrentGlobalAngle and setCurrentSweepAngle, so every
     * animation frame also invalidates the view.
     */
    private Property<SpinnerView, Float> angleProperty = new Property<SpinnerView, Float>(Float.class, "angle") {
        public Float get(SpinnerView view) {
            return view.getCurrentGlobalAngle();
        }

        public void set(SpinnerView view, Float value) {
            view.setCurrentGlobalAngle(value);
        }
    };
    private Property<SpinnerView, Float> arcProperty = new Property<SpinnerView, Float>(Float.class, "arc") {
        public Float get(SpinnerView view) {
            return view.getCurrentSweepAngle();
        }

        public void set(SpinnerView view, Float value) {
            view.setCurrentSweepAngle(value);
        }
    };

    static {
        linearInterpolator = new LinearInterpolator();
        easeInterpolator = new AccelerateDecelerateInterpolator();
    }

    public SpinnerView(Context context, int width, int height) {
        this(context, true, width, height);
    }

    public SpinnerView(Context context, boolean growing, int width, int height) {
        super(context);
        this.defaultSweepDuration = 900;
        this.defaultAngleDuration = 2000;
        this.defaultGap = 30;
        this.init(growing, width, height);
    }

    /**
     * Blends the red, green and blue channels linearly and forces alpha to 255, dropping any alpha
     * in the inputs. For example, red channels 200 and 100 at amount 0.25 give 200*0.75 + 100*0.25
     * = 175.
     */
    private static int interpolateColor(int color1, int color2, float amount) {
        float rate = 1.0F - amount;
        int r = (int) ((float) ((color1 & 16711680) >> 16) * rate + (float) ((color2 & 16711680) >> 16) * amount);
        int g = (int) ((float) ((color1 & '\uff00') >> 8) * rate + (float) ((color2 & '\uff00') >> 8) * amount);
        int b = (int) ((float) (color1 & 255) * rate + (float) (color2 & 255) * amount);
        return Color.argb(255, r, g, b);
    }

    public static void onSweepRepeat(SpinnerView view) {
        view.advanceColors();
    }

    private void init(boolean growing, int width, int height) {
        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // The stroke is one twentieth of the width using integer division, so width 100 gives 5
        // and width 30 gives 1. The arc bounds are inset by half of it so the stroke stays inside
        // the view.
        this.strokeWidth = this.currentStrokeWidth = (float) (width / 20);
        this.angleDuration = 2000;
        this.sweepDuration = 900;
        this.gapAngle = 30;
        // Four identical default colors, so the blend shows no visible change until setSweepColor
        // supplies others.
        this.colors = new int[]{-16776961, -16776961, -16776961, -16776961};
        this.arcBounds = new RectF(this.strokeWidth / 2.0F, this.strokeWidth / 2.0F, (float) width - this.strokeWidth / 2.0F, (float) height - this.strokeWidth / 2.0F);
        this.colorIndex = 0;
        this.nextColorIndex = 1;
        this.growing = growing;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setSubpixelText(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.colors[this.colorIndex]);
        this.currentColor = interpolateColor(this.colors[this.colorIndex], this.colors[this.nextColorIndex], 0.0F);
        this.setupAnimators();
    }

    private boolean isRunning() {
        return this.running;
    }

    private void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            if (!this.isRunning()) {
                this.startSpinning();
            }
        } else if (this.isRunning()) {
            this.stopSpinning();
        }
    }

    private void setupAnimators() {
        // With a single target value, the animator takes its start from the property getter when
        // it starts. Repeat mode 1 restarts from that start on each cycle, and a count of -1
        // repeats without end.
        this.angleAnimator = ObjectAnimator.ofFloat(this, this.angleProperty, new float[]{360.0F});
        this.angleAnimator.setInterpolator(linearInterpolator);
        this.angleAnimator.setDuration((long) this.angleDuration);
        this.angleAnimator.setRepeatMode(1);
        this.angleAnimator.setRepeatCount(-1);
        // The sweep ends at 360 minus both gaps, which is 300 degrees with the default gap of 30.
        // onDraw divides by the same value to get the color blend fraction.
        this.sweepAnimator = ObjectAnimator.ofFloat(this, this.arcProperty, new float[]{(float) (360 - this.gapAngle * 2)});
        this.sweepAnimator.setInterpolator(easeInterpolator);
        this.sweepAnimator.setDuration((long) this.sweepDuration);
        this.sweepAnimator.setRepeatMode(1);
        this.sweepAnimator.setRepeatCount(-1);
        this.sweepAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
                SpinnerView.onSweepRepeat(SpinnerView.this);
            }
        });
    }

    /**
     * Runs on every sweep repeat, so growing alternates with each 900 ms cycle. Colors and
     * startOffset advance only when a new growing phase begins, that is, on every second repeat.
     * Adding twice the gap lets the new arc begin where the old one ended. Shrinking ends drawing
     * from globalAngle - offset + 300, and growing then draws from globalAngle - (offset + 60),
     * which is the same point modulo 360.
     */
    private void advanceColors() {
        this.growing = !this.growing;
        if (this.growing && this.colors != null && this.colors.length > 0) {
            ++this.colorIndex;
            this.colorIndex %= this.colors.length;
            ++this.nextColorIndex;
            this.nextColorIndex %= this.colors.length;
            this.startOffset += (float) (this.gapAngle * 2);
            this.startOffset %= 360.0F;
        }

    }

    /**
     * The running check stops a second call from restarting animators that are already in
     * progress. Attach events and both visibility callbacks all call this.
     */
    public void startSpinning() {
        if (!this.isRunning()) {
            this.running = true;
            this.angleAnimator.start();
            this.sweepAnimator.start();
            this.invalidate();
        }
    }

    public void stopSpinning() {
        if (this.isRunning()) {
            this.running = false;
            this.angleAnimator.cancel();
            this.sweepAnimator.cancel();
            this.invalidate();
        }
    }

    public float getCurrentGlobalAngle() {
        return this.currentGlobalAngle;
    }

    public float getCurrentSweepAngle() {
        return this.currentSweepAngle;
    }

    /**
     * A zero width or a zero color turns the overlay off. Otherwise a full circle in the overlay
     * color is drawn beneath the arc at this width.
     */
    public void setOverlayStroke(int width, int color) {
        if (width != 0 && color != 0) {
            this.currentStrokeWidth = (float) width;
            this.hasOverlay = true;
            this.overlayColor = color;
        } else {
            this.hasOverlay = false;
        }

    }

    public void onAttachedToWindow() {
        this.startSpinning();
        super.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        this.stopSpinning();
        super.onDetachedFromWindow();
    }

    public void onDraw(Canvas canvas) {
        TextSizer textSizer = TextSizer.getInstance(getContext());
        canvas.setDrawFilter(textSizer.getDrawFilter());
        if (this.hasOverlay) {
            this.paint.setColor(this.overlayColor);
            this.paint.setStrokeWidth(this.currentStrokeWidth);
            canvas.drawArc(this.arcBounds, 0.0F, 360.0F, false, this.paint);
        }

        this.paint.setColor(this.currentColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        // The arc's start angle in degrees. Subtracting startOffset rotates each new growing phase
        // forward.
        float from = this.currentGlobalAngle - this.startOffset;
        float sweep = this.currentSweepAngle;
        if (this.growing) {
            // Growing phase: the drawn arc lengthens from 30 to 330 degrees (the sweep plus the
            // gap). Meanwhile the color blends from the current entry to the next by sweep/300, so
            // a sweep of 150 gives a half blend.
            float val = sweep / (float) (360 - this.gapAngle * 2);
            this.currentColor = interpolateColor(this.colors[this.colorIndex], this.colors[this.nextColorIndex], val);
            this.paint.setColor(this.currentColor);
            canvas.drawArc(this.arcBounds, from, sweep + (float) this.gapAngle, false, this.paint);
        } else {
            // Shrinking phase: the start moves forward by the sweep and the length drops from 330
            // to 30 degrees. For example, a sweep of 150 draws 180 degrees starting 150 past from.
            // currentColor keeps the last blended color.
            from += sweep;
            sweep = 360.0F - sweep - (float) this.gapAngle;
            canvas.drawArc(this.arcBounds, from, sweep, false, this.paint);
        }

    }

    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // View and window visibility both lead here, so the spinner stops whenever either one
        // reports a state other than VISIBLE.
        this.onVisibilityChange(visibility);
    }

    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.onVisibilityChange(visibility);
    }

    public void setAngleAnimatorDuration(int duration) {
        this.angleAnimator.setDuration((long) (this.angleDuration = duration));
    }

    public void setBorderWidth(int width) {
        // Keeps the outer edge of the stroke fixed and re-insets the bounds by half the new width.
        // For example, left 5 with stroke 10 gives an edge at 0, and a new width of 20 then makes
        // left 10. The paint picks up the new width on the next onDraw.
        float offset = this.arcBounds.left - this.strokeWidth / 2.0F;
        float offset2 = this.arcBounds.right + this.strokeWidth / 2.0F;
        float pOffset = this.arcBounds.top - this.strokeWidth / 2.0F;
        float pOffset2 = this.arcBounds.bottom + this.strokeWidth / 2.0F;
        this.strokeWidth = (float) width;
        this.arcBounds.left = offset + this.strokeWidth / 2.0F;
        this.arcBounds.right = offset2 - this.strokeWidth / 2.0F;
        this.arcBounds.top = pOffset + this.strokeWidth / 2.0F;
        this.arcBounds.bottom = pOffset2 - this.strokeWidth / 2.0F;
    }

    public void setCurrentGlobalAngle(float globalAngle) {
        this.currentGlobalAngle = globalAngle;
        this.invalidate();
    }

    public void setCurrentSweepAngle(float sweepAngle) {
        this.currentSweepAngle = sweepAngle;
        this.invalidate();
    }

    /**
     * Every side is inset by half the stroke so the stroke lies within the padded area. The new
     * bounds replace any set earlier by setBorderWidth.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Right and bottom are inset from the view's width and height, as fixed by the layout
        // params.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        this.arcBounds.set(left + this.strokeWidth / 2.0F, top + this.strokeWidth / 2.0F, (float) params.width - (float) right - this.strokeWidth / 2.0F, (float) params.height - (float) bottom - this.strokeWidth / 2.0F);
    }

    public void setSweepAnimatorDuration(int duration) {
        this.sweepAnimator.setDuration((long) (this.sweepDuration = duration));
    }

    /**
     * At least one color is needed, since colors[0] is read. With a single color, nextColorIndex
     * is 0 and the blend never changes. The cycle restarts at the first color.
     */
    public void setSweepColor(@NonNull int... colors) {
        this.colorIndex = 0;
        this.colors = colors;
        if (colors.length == 1) {
            this.nextColorIndex = 0;
        } else {
            this.nextColorIndex = 1;
        }

        this.currentColor = interpolateColor(colors[0], colors[this.nextColorIndex], 0.0F);
    }
}
