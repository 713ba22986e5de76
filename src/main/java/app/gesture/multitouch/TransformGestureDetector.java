package app.gesture.multitouch;

import android.view.MotionEvent;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Detector for a transform gesture on a touch display.
 * <p>
 * All coordinate values are in touch display space. (0, 0) is the top-left edge of the
 * touch display (the same coordinate space as the event co-ordinates).
 * <p>
 * An application must implement the {@link TransformGestureListener} interface, which is
 * called as the gesture progresses. The {@link
 *#onTouchEvent(MotionEvent)} method is used to notify this
 * detector of the events.
 * <p>
 * Use the {@link #getScale()} and  {@link #getRotation()} methods
 * to obtain the gesture transform (e.g. within a {@link TransformGestureListener#onGestureMove(TransformGestureDetector)}
 * callback) or at any other time
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class TransformGestureDetector implements MultiPointerGestureDetector.MultiPointerListener {

    /**
     * Each instance owns a fresh inner detector.
     */
    public static TransformGestureDetector create() {
        return new TransformGestureDetector(MultiPointerGestureDetector.newInstance());
    }

    private final MultiPointerGestureDetector detector;

    // Listener to call on gesture events.
    private @Nullable
    TransformGestureListener listener = null;

    /**
     * Registers itself as the inner detector's listener, so its callbacks are relayed outward with
     * this object as the source.
     */
    private TransformGestureDetector(MultiPointerGestureDetector detector) {
        this.detector = detector;
        this.detector.setListener(this);
    }

    // -- Controller methods --

    @Override
    public void onGestureStart(MultiPointerGestureDetector det) {
        if (listener != null) {
            listener.onGestureStart(this);
        }
    }

    @Override
    public void onPointerUp(int pointerCount) {
        if (listener != null) {
            listener.onPointerUp(pointerCount);
        }
    }

    @Override
    public void onPointerDown(int pointerCount) {
        if (listener != null) {
            listener.onPointerDown(pointerCount);
        }
    }

    @Override
    public boolean shouldConsume() {
        // Without a listener nothing is consumed, so pointer changes are always applied.
        return listener != null && listener.shouldConsume();
    }

    @Override
    public void onGestureMove(MultiPointerGestureDetector det) {
        if (listener != null) {
            listener.onGestureMove(this);
        }
    }

    @Override
    public void onGestureEnd(MultiPointerGestureDetector det) {
        if (listener != null) {
            listener.onGestureEnd(this);
        }
    }

    /**
     * Averages the first validPointerCount entries. With zero pointers it returns 0 instead of
     * dividing by zero. Example: {10, 30} with count 2 gives 20.
     */
    private float average(float[] values, int validPointerCount) {
        float sum = 0.f;
        for (int i = 0; i < validPointerCount; i++) {
            sum += values[i];
        }
        return validPointerCount > 0 ? sum / validPointerCount : sum;
    }

    public float getAverageCurrentX() {
        return average(detector.getCurrentX(), detector.getValidPointerCount());
    }

    public float getAverageCurrentY() {
        return average(detector.getCurrentY(), detector.getValidPointerCount());
    }

    /**
     * Previous coordinates are filled only by down events that start or continue a gesture, never
     * by moves, so this is the centroid at the last such down.
     */
    public float getAveragePreviousX() {
        return average(detector.getPreviousX(), detector.getValidPointerCount());
    }

    public float getAveragePreviousY() {
        return average(detector.getPreviousY(), detector.getValidPointerCount());
    }

    /**
     * Fingers down, not capped at two. getValidPointerCount gives the tracked ones.
     */
    public int getPointerCount() {
        return detector.getPointerCount();
    }

    /**
     * Returns the initial X coordinate, {@link #getAverageCurrentX()} provides the current one
     * (this is an average X contact if there is a multi-touch gesture).
     *
     * @return the initial X coordinate for the gesture
     */
    public float getAverageStartX() {
        return average(detector.getStartX(), detector.getValidPointerCount());
    }

    /**
     * Returns the initial Y coordinate, {@link #getAverageCurrentY()} provides the current one.
     *
     * @return the initial Y coordinate for the gesture
     * @see #getAverageStartX()
     */
    public float getAverageStartY() {
        return average(detector.getStartY(), detector.getValidPointerCount());
    }

    public int getValidPointerCount() {
        return detector.getValidPointerCount();
    }

    /**
     * Angle in radians between the line from pointer 0 to pointer 1 now and at gesture start.
     * Screen y points down, so a positive result turns clockwise on screen. Example: (0,0)-(100,0)
     * at start and (0,0)-(0,100) now gives about 1.571. The result is not wrapped, so it can lie
     * anywhere in (-2π, 2π). With fewer than two pointers it returns 0.
     */
    public float getRotation() {
        // currently, we only deal with the first two pointers.
        if (detector.getValidPointerCount() < 2) {
            return 0.f;
        }
        final float startDx = detector.getStartX()[1] - detector.getStartX()[0];
        final float startDy = detector.getStartY()[1] - detector.getStartY()[0];
        final float currentDx = detector.getCurrentX()[1] - detector.getCurrentX()[0];
        final float currentDy = detector.getCurrentY()[1] - detector.getCurrentY()[0];
        final float startAngle = (float)Math.atan2(startDy, startDx);
        final float currentAngle = (float)Math.atan2(currentDy, currentDx);
        final float resultAngle = currentAngle - startAngle;
        return resultAngle;
    }

    /**
     * Ratio of the current to the starting distance between pointers 0 and 1. Pointers 100 px
     * apart at start and 150 px now give 1.5. With fewer than two pointers it returns 1.
     */
    public float getScale() {
        // currently, we only deal with the first two pointers.
        if (detector.getValidPointerCount() < 2) {
            return 1.f;
        }
        final float startDx = detector.getStartX()[1] - detector.getStartX()[0];
        final float startDy = detector.getStartY()[1] - detector.getStartY()[0];
        final float currentDx = detector.getCurrentX()[1] - detector.getCurrentX()[0];
        final float currentDy = detector.getCurrentY()[1] - detector.getCurrentY()[0];
        final float startHypot = (float) Math.hypot(startDx, startDy);
        final float currentHypot = (float) Math.hypot(currentDx, currentDy);
        return currentHypot / startHypot;
    }

    /**
     * Centroid movement since gesture start. Pointers starting at x 10 and 30 and now at 50 and 70
     * give 60 - 20 = 40. With no valid pointer it returns 0.
     */
    public float getDeltaX() {
        return average(detector.getCurrentX(), detector.getValidPointerCount())
                - average(detector.getStartX(), detector.getValidPointerCount());
    }

    public float getDeltaY() {
        return average(detector.getCurrentY(), detector.getValidPointerCount())
                - average(detector.getStartY(), detector.getValidPointerCount());
    }

    /**
     * @return whether a gesture is currently in progress
     */
    public boolean isGesturing() {
        return detector.isGesturing();
    }

    /**
     * Signal an event for the tracker to process.
     *
     * @param event event
     * @return event consumed
     */
    public boolean onTouchEvent(final MotionEvent event) {
        // All processing happens in the inner detector, which reports every event as consumed.
        return detector.onTouchEvent(event);
    }

    /**
     * Reset this tracker, clearing any current gesture.
     */
    public void reset() {
        detector.reset();
    }

    /**
     * Ends the current gesture and starts a new one with the current position as the "start"
     * location. Any changes in position in the new gesture will continue to generate updates.
     */
    public void restartGesture() {
        // Does nothing when no gesture is active.
        detector.restartGesture();
    }

    /**
     * Sets the listener to notify of gesture events.
     *
     * @param listener
     */
    public void setListener(TransformGestureListener listener) {
        this.listener = listener;
    }

    // -- Public Interfaces --

    /**
     * Callback for gesture events.
     */
    public interface TransformGestureListener {
        /**
         * Called when a gesture starts.
         * <p>
         * This is called once per gesture. A further gesture cannot occur until the current one
         * ends (is completed or cancelled).
         *
         * @param det the detector that notified
         */
        void onGestureStart(TransformGestureDetector det);

        void onPointerUp(int pointerCount);

        void onPointerDown(int pointerCount);

        boolean shouldConsume();
        /**
         * Called when the gesture has been updated (there has been movement).
         * <p>
         * Use {@link TransformGestureDetector#getScale()} and
         * {@link TransformGestureDetector#getRotation()} to obtain
         * the current gesture transform.
         * This is called multiple times during the gesture.
         * <p>
         * This is not called if the gesture has ended.
         *
         * @param det the detector that notified
         */
        void onGestureMove(TransformGestureDetector det);

        /**
         * Called when the gesture has ended.
         * <p>
         * This is called once per gesture.
         *
         * @param det the detector that notified
         */
        void onGestureEnd(TransformGestureDetector det);
    }
}
