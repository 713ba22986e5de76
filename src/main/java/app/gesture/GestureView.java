package app.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import b.b.j0;

import app.gesture.state.TransformState;

/**
 * The first group has the same names and int results as View's scroll computation methods, so a
 * host View can return these from its own overrides. The second group exposes the image transform.
 */
public interface GestureView {
    // -- View methods --

    public int computeHorizontalScrollRange();

    public int computeHorizontalScrollOffset();

    public int computeHorizontalScrollExtent();

    public int computeVerticalScrollRange();

    public int computeVerticalScrollOffset();

    public int computeVerticalScrollExtent();

    // Handles a touch event passed on by the host view.
    public boolean handleTouchEvent(MotionEvent ev);

    // -- Viewer-specific methods --

    void setEnabled(boolean enable);

    boolean isEnabled();

    /**
     * @return scale of current image.
     */
    public float getScale();

    public boolean isScaled();

    public boolean isAnimating();

    /**
     * Returns current image display matrix.
     */
    public Matrix getDisplayMatrix();

    /**
     * Writes the display rectangle into outRect.
     */
    void getDisplayRect(RectF outRect);

    /**
     * Writes the bounds rectangle into outRect.
     */
    void getBoundsRect(RectF outRect);

    public void setMatrixListener(MatrixListener listener);

    public void setScaleCallback(@j0 ScaleCallback callback);

    // animate scale and translation towards the final transform
    void animateScale(float scale, @j0 TransformState finalTransform);

    /**
     * The touch callbacks receive the active pointer count. The matrix callbacks receive the
     * current draw matrix after a scale, translation or rotation.
     */
    public interface MatrixListener {
        /**
         * @param pointerCount active touch pointer count
         */
        void onTouchStart(int pointerCount);

        /**
         * @param pointerCount active touch pointer count
         */
        void onTouchEnd(int pointerCount);

        void onMatrixScaled(Matrix drawMatrix);

        void onMatrixTranslated(Matrix drawMatrix);

        void onMatrixRotated(Matrix drawMatrix);
    }

    // callback for entity movement
    public interface ScaleCallback {
        float filterScale(float scale);

        void onMoveToFinish();

        void onScaleEnd();
    }
}
