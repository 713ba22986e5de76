package app.gesture.multitouch;

import android.view.MotionEvent;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Detector for a gesture on a touch display that tracks up to MAX_POINTERS pointers.
 * <p>
 * All coordinate values are in touch display space. (0, 0) is the top-left edge of the
 * touch display (the same coordinate space as the event co-ordinates).
 * <p>
 * An application must implement the {@link MultiPointerListener} interface, which is
 * called as the gesture progresses. The {@link
 *#onTouchEvent(MotionEvent)} method is used to notify this
 * detector of the events.
 * <p>
 * Use the {@link #getCurrentX()} and  {@link #getCurrentY()} (array of coordinates, size MAX_POINTERS) methods
 * to obtain the gesture coordinates (e.g. within a {@link MultiPointerListener#onGestureMove(MultiPointerGestureDetector)}
 * callback) or at any other time
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class MultiPointerGestureDetector {

    /**
     * Only pointers at event indices 0 and 1 are tracked, so a third finger changes no
     * coordinates.
     */
    private static final int MAX_POINTERS = 2;

    public static MultiPointerGestureDetector newInstance() {
        return new MultiPointerGestureDetector();
    }

    // Listener to call on gesture events.
    private @Nullable MultiPointerListener listener = null;

    // Flag whether a gesture is currently in progress.
    private boolean active;

    // IDs of pointers used to determine gestures.
    private final int[] pointerIds = new int[MAX_POINTERS];

    // X start co-ordinate of the gesture.
    private final float[] startX = new float[MAX_POINTERS];

    // Y start co-ordinate of the gesture.
    private final float[] startY = new float[MAX_POINTERS];

    // X current co-ordinate of the gesture.
    private final float[] currentX = new float[MAX_POINTERS];

    // Y current co-ordinate of the gesture.
    private final float[] currentY = new float[MAX_POINTERS];

    // X previous co-ordinate of the gesture.
    private final float[] previousX = new float[MAX_POINTERS];

    // Y previous co-ordinate of the gesture.
    private final float[] previousY = new float[MAX_POINTERS];

    /**
     * Fingers still down after the event, from getActivePointerCount. Unlike validPointerCount it
     * is not capped at MAX_POINTERS, and it is set to 0 on cancel.
     */
    private int pointerCount;

    /**
     * Live slots, 0 to 2. They always form a prefix: slot 1 is filled only if slot 0 is, so
     * averaging the first validPointerCount entries covers exactly the live ones.
     */
    private int validPointerCount;

    /**
     * On ACTION_UP and ACTION_POINTER_UP the lifting pointer is still counted in the event, so it
     * is subtracted. Two fingers with one lifting gives 1.
     */
    private static int getActivePointerCount(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        final int action = event.getActionMasked();
        final boolean pointerRemoved = action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_UP;
        return pointerRemoved ? pointerCount - 1 : pointerCount;
    }

    /**
     * Maps a slot to an event pointer index while skipping the lifting pointer, and returns -1,
     * equal to INVALID_POINTER_ID, when no such pointer exists. Example: two pointers with
     * POINTER_UP at action index 0 map slot 0 to index 1 and slot 1 to 2, which is out of range,
     * so -1.
     */
    private int getValidPointerIndex(MotionEvent event, int index) {
        final int pointerCount = event.getPointerCount();
        final int action = event.getActionMasked();
        final int pointerIndex = event.getActionIndex();

        final boolean pointerRemoved = action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_UP;

        if (pointerRemoved && index >= pointerIndex) {
            index = index + 1;
        }
        return index >= pointerCount ? -1 : index;
    }

    /**
     * Starts with no pointer ids and no active gesture.
     */
    private MultiPointerGestureDetector() {
        reset();
    }

    // -- Controller methods --

    /**
     * Begin this gesture.
     * <p>
     * Flag the gesture as being active and notify listener.
     * No notification occurs if the gesture start has already been notified.
     */
    private void beginGesture() {
        // The guard keeps onGestureStart to once per gesture. active is set after the callback, so
        // isGesturing is still false inside it.
        if (!active) {
            if (listener != null) {
                listener.onGestureStart(MultiPointerGestureDetector.this);
            }
            active = true;
        }
    }

    private void notifyPointerUp() {
        if (listener != null) {
            listener.onPointerUp(validPointerCount);
        }
    }

    private void notifyPointerDown() {
        if (listener != null) {
            listener.onPointerDown(validPointerCount);
        }
    }

    /**
     * End this gesture.
     * <p>
     * Flag the gesture as being inactive and notify listener.
     * No notification occurs if the gesture end has already been notified.
     */
    private void endGesture() {
        // active is cleared before the callback, so isGesturing is already false inside
        // onGestureEnd.
        if (active) {
            active = false;
            if (listener != null) {
                listener.onGestureEnd(MultiPointerGestureDetector.this);
            }
        }
    }

    /**
     * Initialize previous coordinates for all pointers.
     */
    private void updatePreviousPositions(MotionEvent event) {
        // A pointer missing from the event makes findPointerIndex return -1, and its slot keeps
        // its old values.
        for (int i = 0; i < MAX_POINTERS; i++) {
            final int pointerIndex = event.findPointerIndex(pointerIds[i]);
            if (pointerIndex != MotionEvent.INVALID_POINTER_ID) {
                previousX[i] = event.getX(pointerIndex);
                previousY[i] = event.getY(pointerIndex);
            }
        }
    }

    /**
     * Move current coordinates for all pointers.
     */
    private void updateCurrentPositions(MotionEvent event) {
        for (int i = 0; i < MAX_POINTERS; i++) {
            final int pointerIndex = event.findPointerIndex(pointerIds[i]);
            if (pointerIndex != MotionEvent.INVALID_POINTER_ID) {
                currentX[i] = event.getX(pointerIndex);
                currentY[i] = event.getY(pointerIndex);
            }
        }
    }

    /**
     * Initialize status for all pointers.
     */
    private void resetPointers(MotionEvent event) {
        // The slots are rebuilt from scratch on every pointer-set change, so ids from earlier
        // events are dropped.
        validPointerCount = 0;
        for (int i = 0; i < MAX_POINTERS; i++) {
            // ignore this pointer if it is being removed or missing
            final int pointerIndex = getValidPointerIndex(event, i);
            if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                pointerIds[i] = MotionEvent.INVALID_POINTER_ID;
                continue;
            }
            final int pointerId = event.getPointerId(pointerIndex);
            pointerIds[i] = pointerId;
            // Start and current are set to the same point. Right after the pointer set changes,
            // scale therefore reads 1, rotation 0 and the deltas 0.
            currentX[i] = startX[i] = event.getX(pointerIndex);
            currentY[i] = startY[i] = event.getY(pointerIndex);
            validPointerCount++;
        }
    }

    // -- Public API methods --

    public float[] getCurrentX() {
        // Returns the live array, not a copy, so writes by the caller change detector state.
        // Entries at or beyond getValidPointerCount may hold stale values.
        return currentX;
    }

    public float[] getCurrentY() {
        return currentY;
    }

    public float[] getPreviousX() {
        return previousX;
    }

    public float[] getPreviousY() {
        return previousY;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public int getValidPointerCount() {
        return validPointerCount;
    }

    /**
     * Returns the initial X coordinates, {@link #getCurrentX()} provides the current ones.
     *
     * @return the initial X coordinates for the gesture
     */
    public float[] getStartX() {
        return startX;
    }

    /**
     * Returns the initial Y coordinates, {@link #getCurrentY()} provides the current ones.
     *
     * @return the initial Y coordinates for the gesture
     * @see #getStartX
     */
    public float[] getStartY() {
        return startY;
    }

    /**
     * @return whether a gesture is currently in progress
     */
    public boolean isGesturing() {
        return active;
    }

    /**
     * Signal an event for the tracker to process.
     *
     * @param event event
     * @return event consumed
     */
    public boolean onTouchEvent(final MotionEvent event) {
        // Process action type of event.
        switch (event.getActionMasked()) {
            // When the listener consumes, pointer changes are skipped and the ids stay as they
            // were. Moves then keep tracking the old pointers, and a lifted one keeps its last
            // coordinates.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A consuming listener keeps the current pointers unchanged.
                if (listener != null && listener.shouldConsume()) {
                    break;
                }
                // fall through
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                pointerCount = getActivePointerCount(event);
                resetPointers(event);
                // Adding a finger keeps an active gesture running but rebases start positions
                // through resetPointers. beginGesture notifies only if no gesture is active.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    if (validPointerCount > 0 && shouldStartGesture()) {
                        beginGesture();
                        updatePreviousPositions(event);
                        notifyPointerUp();
                    }
                } else {
                    // Any lift ends the gesture, even with a finger still down. The next
                    // ACTION_MOVE with a valid pointer starts a new one.
                    endGesture();
                    notifyPointerDown();
                }
                break;
            // reset runs before the notification, so the listener receives a count of 0.
            case MotionEvent.ACTION_CANCEL:
                // No guarantee pointers are still valid after a cancel
                pointerCount = 0;
                endGesture();
                reset();
                notifyPointerDown();
                break;

            case MotionEvent.ACTION_MOVE:
                // Only coordinates change here. Ids and validPointerCount change only on down, up
                // or cancel.
                updateCurrentPositions(event);
                // If not gesturing, notify listener that a gesture has started.
                if (!active && validPointerCount > 0 && shouldStartGesture()) {
                    beginGesture();
                }
                if (active) {
                    if (listener != null) {
                        listener.onGestureMove(MultiPointerGestureDetector.this);
                    }
                }
                break;
            default:
                break;
        }
        // Every event is reported as consumed, including ignored action types.
        return true;
    }

    /**
     * Reset this tracker, clearing any current gesture.
     */
    public void reset() {
        // Coordinate arrays and pointerCount keep their last values. Only the ids, the valid count
        // and the active flag are cleared.
        active = false;
        validPointerCount = 0;

        for (int i = 0; i < MAX_POINTERS; i++) {
            pointerIds[i] = MotionEvent.INVALID_POINTER_ID;
        }
    }

    /**
     * Ends the current gesture and starts a new one with the current position as the "start"
     * location. Any changes in position in the new gesture will continue to generate updates.
     */
    public void restartGesture() {
        if (!active) {
            return;
        }

        // The listener sees onGestureEnd and then onGestureStart. Because start becomes current,
        // scale, rotation and deltas restart from their neutral values.
        endGesture();
        // The new gesture is based on the current position.
        for (int i = 0; i < MAX_POINTERS; i++) {
            startX[i] = currentX[i];
            startY[i] = currentY[i];
        }
        beginGesture();
    }

    /**
     * Sets the listener to notify of gesture events.
     *
     * @param listener
     */
    public void setListener(MultiPointerListener listener) {
        this.listener = listener;
    }

    /**
     * Always true here. It gates gesture start on both down and move events.
     */
    public boolean shouldStartGesture() {
        return true;
    }

    // -- Public Interfaces --

    /**
     * Callback for gesture events.
     */
    public interface MultiPointerListener {
        /**
         * Called when a gesture starts.
         * <p>
         * This is called once per gesture. A further gesture cannot occur until the current one
         * ends (is completed or cancelled).
         *
         * @param det the detector that notified
         */
        void onGestureStart(MultiPointerGestureDetector det);

        void onPointerUp(int pointerCount);

        void onPointerDown(int pointerCount);

        boolean shouldConsume();
        /**
         * Called when the gesture has been updated (there has been movement).
         * <p>
         * Use {@link MultiPointerGestureDetector#getCurrentX()} and
         * {@link MultiPointerGestureDetector#getCurrentY()} to obtain
         * the current gesture location.
         * This is called multiple times during the gesture.
         * <p>
         * This is not called if the gesture has ended.
         *
         * @param det the detector that notified
         */
        void onGestureMove(MultiPointerGestureDetector det);

        /**
         * Called when the gesture has ended.
         * <p>
         * This is called once per gesture.
         *
         * @param det the detector that notified
         */
        void onGestureEnd(MultiPointerGestureDetector det);
    }
}
