/*
 * A horizontal stepped slider drawn on a Canvas: a track line with stepCount + 1 tick marks, a
 * round or drawable thumb, and a current step in progress. The constructor reads sizes and colours
 * from attributes or dp defaults. onLayout turns the width into trackStart, trackEnd and
 * tickSpacing, and drawing and touch handling read those fields, so positions mean nothing before
 * the first layout. A touch inside the track starts a drag that moves thumbX freely; on release
 * thumbX is rounded to the nearest step and every registered OnScaleChangeListener hears the step.
 * Accessibility scroll actions move one step and notify the same listeners, while setScaleValue
 * changes the step silently.
 */
package com.quasavik.setting.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.Nullable;

import com.quasavik.finance.R;

import java.util.concurrent.CopyOnWriteArraySet;

public class ProgressScale extends View {

    public static final int DEFAULT_HEIGHT_DP = 26;
    public static final int DEFAULT_THUMB_SIZE_DP = 12;
    /**
     * With no attributes or drawable, a disabled thumb is therefore drawn as a circle of zero
     * radius.
     */
    public static final int DEFAULT_DISABLED_SIZE_DP = 0;
    public static final int DEFAULT_FOCUSED_SIZE_DP = 16;
    public static final int DEFAULT_ENABLED_SIZE_DP = DEFAULT_THUMB_SIZE_DP;

    public static final int DEFAULT_THUMB_COLOR = 0xffffffff;
    public static final int DEFAULT_TRACK_COLOR = 0xff000000;

    /**
     * Counts intervals, not ticks: a count of 2 gives steps 0, 1 and 2 and three tick marks.
     */
    public static final int DEFAULT_STEP_COUNT = 2;
    private static final int DEFAULT_TICK_COUNT = DEFAULT_STEP_COUNT;

    /** Class name reported to accessibility services. */
    private static final String SEEKBAR_CLASS_NAME = "android.widget.SeekBar";

    /**
     * Negative, so after conversion a dragging finger must rise more than about 50 dp above the
     * view's top, in view coordinates, before onTouchEvent switches to half-speed movement.
     */
    private static final int DRAG_THRESHOLD_DP = -50;

    /** The view's height. */
    private int viewHeight;

    /**
     * Half the thumb's widest extent, rounded up. onLayout widens trackRect by it at both ends so
     * the thumb can sit over the first and last ticks.
     */
    private final int thumbRadius;

    /** The thumb size. */
    private final int disabledThumbSize;
    private final int focusedThumbSize;
    private final int thumbSize;

    /**
     * Full pixel length of each tick line, centred on the track's vertical middle.
     */
    private final int tickHeight;

    /** The current step. */
    private int progress;

    /** The step count. */
    private final int stepCount;

    /** The vertical padding. */
    private int paddingTop;

    /** The current x coordinate of the thumb. */
    private int thumbX;

    /** The rect bounding the track. */
    private final Rect trackRect = new Rect();

    /**
     * Despite its name, this paint draws the track line and ticks; its colour comes from attribute
     * index 3 or DEFAULT_TRACK_COLOR.
     */
    private final Paint textPaint = new Paint();

    private final Paint thumbPaint;

    private final int dragThresholdY;

    /**
     * Scratch storage reused by toViewPoint on every touch event; the same Point is returned each
     * time, so a caller must read it before the next call.
     */
    private final int[] viewLocation;
    private final Point touchPoint;

    /** Whether the view is being dragged. */
    private boolean isDragging;

    /**
     * The x the thumb last followed exactly; the half-speed branch leaves it unchanged and
     * measures from it.
     */
    private int lastTouchX;

    /**
     * Set only in onLayout when stepCount is positive; until then they stay 0.
     */
    private int trackStart;
    private int trackEnd;
    private int tickSpacing;


    @Nullable
    private final Drawable thumbDrawable;

    /**
     * Being a set, adding the same listener twice has no effect; iteration runs over a snapshot,
     * so a listener may remove itself inside onScaleChanged.
     */
    private final CopyOnWriteArraySet<OnScaleChangeListener> listeners;

    public ProgressScale(Context context) {
        this(context, null);
    }

    public ProgressScale(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressScale(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressScale(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textPaint.setFakeBoldText(true);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);

        viewLocation = new int[2];
        touchPoint = new Point();
        listeners = new CopyOnWriteArraySet<>();

        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // At density 2.0 this is (int)(-100 + 0.5) = -99 px, since the cast truncates toward zero.
        dragThresholdY = dpToPx(displayMetrics, DRAG_THRESHOLD_DP);

        // Tick height defaults to the same 12 dp as the thumb.
        int textSize = dpToPx(displayMetrics, DEFAULT_THUMB_SIZE_DP);
        int defaultViewHeight = dpToPx(displayMetrics, DEFAULT_HEIGHT_DP);
        int defaultThumbSize = dpToPx(displayMetrics, DEFAULT_THUMB_SIZE_DP);

        int defaultDisabledThumbSize = dpToPx(displayMetrics, DEFAULT_DISABLED_SIZE_DP);
        int defaultFocusedThumbSize = dpToPx(displayMetrics, DEFAULT_FOCUSED_SIZE_DP);

        // With no attributes, every size and colour comes from the defaults and paddingTop stays
        // 0.
        if (attrs == null) {
            stepCount = DEFAULT_STEP_COUNT;
            viewHeight = defaultViewHeight;
            thumbSize = defaultThumbSize;
            disabledThumbSize = defaultDisabledThumbSize;
            focusedThumbSize = defaultFocusedThumbSize;

            thumbPaint.setColor(withOpaqueAlpha(DEFAULT_THUMB_COLOR));
            textPaint.setColor(withOpaqueAlpha(DEFAULT_TRACK_COLOR));
            this.thumbDrawable = null;

            tickHeight = textSize;
        } else {
            Resources.Theme theme = context.getTheme();
            // Attributes are read by raw index into the ProgressScale styleable array, so these
            // indices must follow the order in which those attributes are declared.
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.ProgressScale, 0, 0);
            try {
                thumbDrawable = a.getDrawable(9);
                if (thumbDrawable != null) {
                    // Aligns the drawable with the view's layout direction, on API 23 and up only.
                    applyDrawableLayoutDirection(thumbDrawable);
                    // The view must be at least as tall as the thumb drawable.
                    defaultViewHeight = Math.max(thumbDrawable.getMinimumHeight(), defaultViewHeight);
                }

                stepCount = a.getInt(2, DEFAULT_STEP_COUNT);
                viewHeight = a.getDimensionPixelSize(11,
                        defaultViewHeight);
                thumbSize = a.getDimensionPixelSize(10, defaultThumbSize);
                disabledThumbSize = a.getDimensionPixelSize(7, defaultDisabledThumbSize);
                focusedThumbSize = a.getDimensionPixelSize(8, defaultFocusedThumbSize);


                // Colours read by getInt are used as given; only the fallbacks pass through
                // withOpaqueAlpha.
                thumbPaint.setColor(a.getInt(6, withOpaqueAlpha(DEFAULT_THUMB_COLOR)));
                textPaint.setColor(a.getInt(3, withOpaqueAlpha(DEFAULT_TRACK_COLOR)));

                tickHeight = a.getDimensionPixelSize(4, textSize);
                paddingTop = a.getDimensionPixelSize(5, 0);
            } finally {
                // Runs even if a read throws, handing the TypedArray back to the framework.
                a.recycle();
            }
        }

        if (thumbDrawable != null) {
            // A drawable thumb sets the radius from its minimum width: 25 px gives (25 + 1) / 2 =
            // 13.
            thumbRadius = (thumbDrawable.getMinimumWidth() + 1) / 2;
        } else {
            // The largest of the three circle sizes leaves room for the thumb in every state:
            // sizes 0, 24 and 32 px give 16.
            thumbRadius = (Math.max(disabledThumbSize, Math.max(thumbSize, focusedThumbSize)) + 1) / 2;
        }

        setClickable(true);
    }

    public static int clamp(int value, int min, int max) {
        // Gives min when value is below it and max when above it, e.g. clamp(950, 100, 900) is
        // 900; if min exceeds max, min wins.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Converts DIP to pixels.
     */
    private static int dpToPx(DisplayMetrics displayMetrics, int dps) {
        // Adding 0.5 before the cast rounds positive results to nearest: 12 dp at density 2.625 is
        // 31.5, plus 0.5 gives 32.
        return (int) (dps * displayMetrics.density + 0.5f);
    }

    /**
     * Forces a color to have an opaque alpha.
     *
     * @param color the color
     * @return a color with a set alpha value of 0xff
     */
    public static int withOpaqueAlpha(int color) {
        // Sets the top byte to 0xFF and leaves the RGB bytes untouched.
        return color | 0xFF000000;
    }

    public void addOnScaleChangeListener(OnScaleChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Updates the drawable state when the view's physical state changes.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps a stateful thumb drawable in step with pressed, focused and enabled changes.
        updateDrawableState();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (thumbDrawable != null) {
            // Skips any state-change animation so the thumb shows its final state at once.
            thumbDrawable.jumpToCurrentState();
        }
    }

    public void removeOnScaleChangeListener(OnScaleChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Track first, then thumb, so the thumb is painted over the track.
        canvas.save();
        drawTrack(canvas);
        drawThumb(canvas);
        canvas.restore();
    }

    /**
     * Draw the track and tick marks (if present).
     */
    private void drawTrack(Canvas canvas) {
        // The line runs to trackEnd, which can sit a pixel or so past the last tick because
        // onLayout truncates tickSpacing.
        canvas.drawLine(trackStart, trackRect.centerY(), trackEnd, trackRect.centerY(),
                textPaint);
        // Draw the ticks.
        if (stepCount > 0) {
            // i runs to stepCount inclusive, so stepCount + 1 ticks are drawn: with 2 steps,
            // trackStart 100 and spacing 400, they fall at 100, 500 and 900.
            for (int i = 0; i <= stepCount; i++) {
                canvas.drawLine(trackStart + tickSpacing * i,
                        trackRect.centerY() - tickHeight / 2,
                        trackStart + tickSpacing * i,
                        trackRect.centerY() + tickHeight / 2, textPaint);
            }
        }
    }

    /**
     * Draw the thumb.
     */
    private void drawThumb(Canvas canvas) {
        // A scale with no steps shows only the track.
        if (stepCount <= 0) {
            return;
        }

        // setScaleValue and onLayout derive thumbX from progress without bounds, so it is clamped
        // again for drawing.
        final int clampedThumbX = ProgressScale.clamp(thumbX, trackStart, trackEnd);
        final int cy = trackRect.centerY();

        if (thumbDrawable == null) {
            // Extremely hacky, but this gets us press feedback.

            final boolean changingState = isDragging || isFocused();
            // Dragging or focus picks the focused size; otherwise the enabled or disabled size
            // applies.
            final int thumbSize = changingState ? focusedThumbSize : (isEnabled() ? this.thumbSize : disabledThumbSize);

            canvas.drawCircle(clampedThumbX, cy, thumbSize / 2, thumbPaint);
        } else {
            // Integer halves drop a pixel for odd sizes: a 25 px wide drawable gets bounds 24 px
            // wide, centred on the thumb position.
            final int thumbHalfWidth = thumbDrawable.getIntrinsicWidth() / 2;
            final int thumbHalfHeight = thumbDrawable.getIntrinsicHeight() / 2;

            thumbDrawable.setBounds(clampedThumbX - thumbHalfWidth, cy - thumbHalfHeight,
                    clampedThumbX + thumbHalfWidth, cy + thumbHalfHeight);
            thumbDrawable.draw(canvas);
        }
    }

    /**
     * Retrieves the progress text.
     * <p>
     * Suitable for accessibility.
     */
    private String getProgressText() {
        // The step index as text, e.g. "1", used for accessibility events and the content
        // description.
        return progress + "";
    }

    /**
     * Determines whether the specified point is inside the track area.
     */
    private boolean isInsideTrackArea(float x, float y) {
        // Coordinates are truncated. trackRect reaches thumbRadius beyond the first and last tick,
        // so touches just outside them still count.
        return trackRect.contains((int) x, (int) y);
    }

    /**
     * Sets thumb properties based on the current step.
     */
    private void updateThumbPosition() {
        // Snaps to the tick for the current step: progress 2, trackStart 100 and spacing 400 give
        // 900.
        thumbX = trackStart + progress * tickSpacing;

        invalidate();
    }

    /**
     * Moves the thumb to the given x position, clamped to the track.
     */
    private void setThumbPosition(float touchX) {
        // The current x position of the thumb.
        int thumbX = (int) touchX;

        // The drag never carries thumbX past either end tick.
        this.thumbX = clamp(thumbX, trackStart, trackEnd);
    }

    /**
     * Converts a point from screen to view coordinates.
     */
    private Point toViewPoint(MotionEvent event) {
        // Raw screen coordinates minus the view's screen position give a point in this view's own
        // coordinates; y turns negative once the finger is above the view's top.
        getLocationOnScreen(viewLocation);

        final int x = (int) event.getRawX() - viewLocation[0];
        final int y = (int) event.getRawY() - viewLocation[1];
        touchPoint.set(x, y);
        return touchPoint;
    }

    private boolean applyDrawableLayoutDirection(Drawable d) {
        // Drawable.setLayoutDirection exists from API 23; on earlier versions false reports that
        // nothing changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return setDrawableLayoutDirection(d, getLayoutDirection());
        }
        return false;
    }

    private static boolean setDrawableLayoutDirection(Drawable d, int layoutDirection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return d.setLayoutDirection(layoutDirection);
        }
        return false;
    }

    /**
     * Sets up the view to handle touch events.
     */
    private void startDrag() {
        isDragging = true;

        // Pressed state reaches the thumb drawable through drawableStateChanged and
        // updateDrawableState.
        setPressed(true);

        // Keep the parent from intercepting the drag.
        final ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking over the gesture while the thumb is dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Stops handling the touch event.
     */
    private void stopDrag() {
        isDragging = false;

        setPressed(false);

        // Let the parent intercept touch events again.
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        // Redraws so a circle thumb can return from the focused size.
        invalidate();
    }

    /**
     * Pushes the view's drawable state to the thumb drawable.
     */
    private void updateDrawableState() {
        final Drawable drawable = thumbDrawable;
        if (drawable != null) {
            if (drawable.isStateful()) {
                // setState returns true only when the drawable's appearance changed, which limits
                // redraws.
                final boolean changed = drawable.setState(getDrawableState());
                if (changed) {
                    invalidate();
                }
            }
        }
    }


    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);

        final int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            // Only selection events carry the step text.
            event.getText().add(getProgressText());
        }

        event.setClassName(SEEKBAR_CLASS_NAME);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        info.setClassName(SEEKBAR_CLASS_NAME);
        info.setContentDescription(getProgressText());

        // A scale with no steps offers no scroll actions.
        if (stepCount <= 0) {
            return;
        }
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (isEnabled() && stepCount > 0) {
            // Any other action leaves delta at 0 and falls through to the default handling below.
            final int delta = action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD ? 1
                    : (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD ? -1 : 0);
            if (delta != 0) {
                final int next = clamp(progress + delta, 0, stepCount);
                // Going backward at step 0 or forward at stepCount changes nothing, so false
                // reports the action unhandled and no listener is called.
                if (next == progress) {
                    return false;
                }
                progress = next;
                updateThumbPosition();
                for (OnScaleChangeListener l : listeners) {
                    l.onScaleChanged(progress);
                }
                return true;
            }
        }
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no steps the track fields stay at 0; thumb drawing, touch handling and step actions
        // all return early in that case.
        if (stepCount > 0) {
            final int w = r - l;
            final int h = b - t;

            // The laid-out height replaces the preferred height, so pb below equals h and later
            // UNSPECIFIED measures use this height.
            viewHeight = h;

            int availableHeight = h;


            // Provisional spacing leaves half a step of width for margins: w 1000 with 2 steps
            // gives 400, so pl is 100 and the right margin is also 100.
            tickSpacing = (int) (w / (stepCount + 0.5f));

            final int pl = tickSpacing  / 4;
            // The bottom of the drawing area.
            final int pb = (availableHeight + viewHeight) / 2;
            // The right edge of the drawing area.
            final int pr = w - tickSpacing / 4 + thumbRadius;

            // Set the track bounds and the thumb position.
            trackRect.set(pl - thumbRadius, paddingTop, pr, paddingTop + pb);
            // Continuing with thumbRadius 16: trackRect spans 84 to 916, trackStart is 100,
            // trackEnd is 900, and the final spacing (900 - 100) / 2 is 400.
            trackStart = trackRect.left + thumbRadius;
            trackEnd = trackRect.right - thumbRadius;
            tickSpacing = (trackEnd - trackStart) / stepCount;
            // Deriving thumbX from progress here applies any setScaleValue call made before
            // layout.
            thumbX = trackStart + progress * tickSpacing;

            // Invalidate the view bounds to catch changes in size.
            invalidate(trackRect);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        final int measureSize = MeasureSpec.getSize(heightMeasureSpec);

        int size;
        // UNSPECIFIED takes the preferred height, AT_MOST caps it at the limit, and EXACTLY takes
        // the limit; the width always takes the spec size, whatever its mode.
        if (measureMode == MeasureSpec.UNSPECIFIED) {
            size = viewHeight;
        } else if (measureMode != MeasureSpec.EXACTLY) {
            size = Math.min(viewHeight, measureSize);
        } else {
            size = measureSize;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), size);

        // Syncs the thumb drawable with the current drawable state at each measure.
        updateDrawableState();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        final Drawable thumb = thumbDrawable;
        if (thumb != null) {
            // Redraws only when the drawable reports that the new direction changed it.
            if (setDrawableLayoutDirection(thumb, layoutDirection)) {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Disabled or stepless scales leave touches unconsumed, so other views can handle them.
        if (!isEnabled()) {
            return false;
        }

        if (stepCount <= 0) {
            return false;
        }

        final Point point = toViewPoint(ev);
        int mousePosX = point.x;
        int mousePosY = point.y;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside trackRect reaches the final return false, so the view gets no
                // further events from that gesture.
                if (isInsideTrackArea(mousePosX, mousePosY)) {
                    startDrag();
                    this.lastTouchX = mousePosX;
                    setThumbPosition(mousePosX);
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    if (mousePosY < dragThresholdY) {
                        // Finger far above the view: move the thumb at half speed.
                        int dx = this.lastTouchX + (mousePosX - this.lastTouchX) / 2;
                        // lastTouchX is left unchanged here: with lastTouchX at 100 and the finger
                        // at 200, the thumb goes to 150.
                        setThumbPosition(dx);
                    } else {
                        // Otherwise follow the finger.
                        this.lastTouchX = mousePosX;
                        setThumbPosition(mousePosX);
                    }
                    invalidate();
                    return true;
                }
                // A move without an active drag is not consumed.
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounding example: thumbX 290 with trackStart 100 and spacing 400 gives
                // round(0.475) = 0, while 320 gives 1.
                if (isDragging || isInsideTrackArea(mousePosX, mousePosY)) {
                    // The thumb's x decides the step, clamped to 0 through
                    // stepCount. Listeners are notified even when the step is unchanged.
                    progress = clamp(this.xToProgress(thumbX), 0, stepCount);

                    // Both run after progress is set, so the thumb snaps to the chosen tick before
                    // listeners are called.
                    stopDrag();
                    updateThumbPosition();
                    for (OnScaleChangeListener l : listeners) {
                        l.onScaleChanged(progress);
                    }
                    return true;
                }
        }

        // Other actions and missed presses are left unhandled.
        return false;
    }

    /**
     * Sets the enabled state on the view. This prevents firing listeners or
     * allowing interaction.
     *
     * @param enabled {@code true} if this view is enabled, {@code false} otherwise
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling during a drag ends it without choosing a step or notifying listeners; progress
        // keeps its last value.
        if (isDragging && !enabled) {
            stopDrag();
        }
    }

    public void setScaleValue(int value) {
        // Neither clamped nor reported to listeners; before the first layout trackStart and
        // tickSpacing are 0, so thumbX stays 0 until onLayout recomputes it.
        progress = value;
        thumbX = trackStart + progress * tickSpacing;
        invalidate(trackRect);
    }

    private int xToProgress(float mousePosX) {

        // Float division, then rounding to the nearest step: 200 px past trackStart with spacing
        // 400 gives 0.5, which rounds up to 1.
        return Math.round((mousePosX - trackStart) / tickSpacing);
    }

    /**
     * Registered through addOnScaleChangeListener and called with step indices from 0 to
     * stepCount.
     */
    public interface OnScaleChangeListener {
        /**
         * Notified when scale value has changed.
         *
         * @param scaleValue scale value
         */
        void onScaleChanged(int scaleValue);
    }
}
