package app.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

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
    public boolean onTouchEvent(MotionEvent ev);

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
     * Takes the view (display) rectangle; the host view passes its current bounds.
     */
    void setDisplayRect(RectF rect);

    /**
     * Takes the bounds rectangle of the fitted image; the host view passes them.
     */
    void setBoundsRect(RectF rect);

    public void setMatrixListener(MatrixListener listener);

    public void setScaleCallback(@Nullable ScaleCallback callback);

    // animate scale and translation to scale, starting from the transition state when one is given
    void animateScale(float scale, @Nullable TransformState finalTransform);

    /**
     * The pointer callbacks receive the active pointer count. The transform callbacks receive the
     * current draw matrix when a transform begins, changes or ends.
     */
    public interface MatrixListener {
        /**
         * @param pointerCount active touch pointer count
         */
        void onPointerDown(int pointerCount);

        /**
         * @param pointerCount active touch pointer count
         */
        void onPointerUp(int pointerCount);

        void onTransformBegin(Matrix drawMatrix);

        void onTransformChanged(Matrix drawMatrix);

        void onTransformEnd(Matrix drawMatrix);
    }

    // callback for entity movement
    public interface ScaleCallback {
        float filterScale(float scale);

        void onMoveToFinish();

        void onScaleEnd();
    }
}
