/*
 * Relays the tap, double-tap, press, scroll and fling callbacks of SimpleOnGestureListener to a
 * replaceable delegate, and returns the delegate's result. A GestureDetector can therefore keep
 * one registered listener while the code that handles its gestures is switched with setDelegate.
 */
package app.gesture;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Gesture listener that forwards to an actual implementation of SimpleOnGestureListener.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class ForwardingGestureListener extends SimpleOnGestureListener {

    /**
     * Starts as a plain SimpleOnGestureListener, whose callbacks do nothing and return false, so
     * gestures are ignored until setDelegate is called.
     */
    private SimpleOnGestureListener mDelegate = new SimpleOnGestureListener();

    /**
     * Takes effect from the next callback on; under strict nullsafe mode the argument is non-null,
     * and every forwarding method dereferences it directly.
     */
    public void setDelegate(SimpleOnGestureListener simpleOnGestureListener) {
        mDelegate = simpleOnGestureListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mDelegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return mDelegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mDelegate.onDown(e);
    }

    @Override
    public boolean onFling(
            MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mDelegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mDelegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mDelegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        mDelegate.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mDelegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mDelegate.onSingleTapUp(e);
    }

}
