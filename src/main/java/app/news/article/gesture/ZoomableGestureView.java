package app.news.article.gesture;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import app.gesture.GestureView;
import app.gesture.multitouch.TransformGestureDetector;
import app.gesture.state.TransformState;

/**
 * Zoom and pan controller of a ZoomableDraweeView, without animation (AnimatableGestureView adds
 * it). The display matrix maps the image as the hierarchy lays it out (fit centre, imageBounds) to
 * what is drawn: identity shows the whole image, a larger scale zooms in. Two fingers pinch and
 * pan; while the image is not zoomed a mostly vertical one-finger drag moves and shrinks it and
 * reports the drag to the ScaleCallback, which closes the viewer past DISMISS_FRACTION of the view
 * height.
 */
public class ZoomableGestureView implements GestureView, TransformGestureDetector.TransformGestureListener {

    /**
     * Decides how a transform that is about to be animated is corrected: it receives the
     * translation (px) between the current and the wanted transform and returns LIMIT_* flags.
     */
    public interface TranslationOffsetCallback {
        int getOffsetType(float offsetX, float offsetY);
    }

    // Corrections a transform may get; combined as bit flags
    public static final int LIMIT_NONE = 0;
    public static final int LIMIT_TRANSLATION_X = 1;
    public static final int LIMIT_TRANSLATION_Y = 2;
    public static final int LIMIT_SCALE = 4;
    public static final int LIMIT_ALL = LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y | LIMIT_SCALE;

    private static final float EPS = 1e-3f;
    // A close-drag released beyond this fraction of the view height closes the viewer
    private static final float DISMISS_FRACTION = 0.15f;
    // The image shrinks while it is dragged, but not below half its size
    private static final float MIN_DRAG_SCALE = 0.5f;

    private final TransformGestureDetector gestureDetector;
    private MatrixListener matrixListener;
    private ScaleCallback scaleCallback;
    private boolean enabled = false;

    protected float minScale = 1.0f;
    protected float maxScale = 2.0f;

    protected final RectF viewBounds = new RectF();
    protected final RectF imageBounds = new RectF();
    protected final RectF transformedImageBounds = new RectF();
    // transform at the start of the current gesture
    protected final Matrix previousTransform = new Matrix();
    protected final Matrix activeTransform = new Matrix();
    private final float[] tempValues = new float[9];
    private final RectF tempRect = new RectF();

    // close-drag state: possible at gesture start, active once the drag is mostly vertical
    private boolean dismissCandidate;
    private boolean dismissDragging;
    private float dismissFraction;

    // The initial scale last applied, so repeated layout passes do not replay it
    private float appliedInitialScale = -1;
    private TransformState appliedInitialTransform;

    public ZoomableGestureView() {
        gestureDetector = TransformGestureDetector.create();
        gestureDetector.setListener(this);
    }

    /**
     * Drops any gesture and goes back to the identity transform.
     */
    public void reset() {
        gestureDetector.reset();
        previousTransform.reset();
        activeTransform.reset();
        dismissCandidate = false;
        dismissDragging = false;
        dismissFraction = 0;
        appliedInitialScale = -1;
        appliedInitialTransform = null;
        onTransformChanged();
    }

    /**
     * The view type (normal or long image) changed: the transform is reset so the initial scale of
     * the new type is applied afresh on the next layout.
     */
    public void notifyViewTypeChanged() {
        previousTransform.reset();
        activeTransform.reset();
        appliedInitialScale = -1;
        appliedInitialTransform = null;
        onTransformChanged();
    }

    /**
     * Display-matrix scale that makes the image as wide as the view: 1 when the fitted image
     * already fills the width, more for an image that fits by height.
     */
    public float getScaleCoefficient() {
        if (imageBounds.width() <= 0 || viewBounds.width() <= 0) {
            return 1;
        }
        return viewBounds.width() / imageBounds.width();
    }

    /**
     * One entry (Matrix.MSCALE_X, Matrix.MTRANS_Y, ...) of the given matrix.
     */
    public float getScaleFactor(Matrix matrix, int matrixFactor) {
        matrix.getValues(tempValues);
        return tempValues[matrixFactor];
    }

    /**
     * Maps a point of the view to image-relative coordinates (0..1 across the image).
     */
    public PointF mapViewToImage(PointF viewPoint) {
        float[] points = new float[]{viewPoint.x, viewPoint.y};
        Matrix inverse = new Matrix();
        activeTransform.invert(inverse);
        inverse.mapPoints(points);
        float width = imageBounds.width() > 0 ? imageBounds.width() : 1;
        float height = imageBounds.height() > 0 ? imageBounds.height() : 1;
        return new PointF((points[0] - imageBounds.left) / width, (points[1] - imageBounds.top) / height);
    }

    // -- View methods --

    @Override
    public int computeHorizontalScrollRange() {
        return (int) transformedImageBounds.width();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return (int) (viewBounds.left - transformedImageBounds.left);
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return (int) viewBounds.width();
    }

    @Override
    public int computeVerticalScrollRange() {
        return (int) transformedImageBounds.height();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return (int) (viewBounds.top - transformedImageBounds.top);
    }

    @Override
    public int computeVerticalScrollExtent() {
        return (int) viewBounds.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled controller (no final image yet) leaves the event to the view.
        if (enabled) {
            return gestureDetector.onTouchEvent(ev);
        }
        return false;
    }

    // -- Viewer-specific methods --

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
        if (!enable) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public float getScale() {
        return getMatrixScale(activeTransform);
    }

    @Override
    public boolean isScaled() {
        return getScale() > 1.0f + EPS;
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public Matrix getDisplayMatrix() {
        return activeTransform;
    }

    /**
     * Receives the view bounds from the host view.
     */
    @Override
    public void setDisplayRect(RectF rect) {
        viewBounds.set(rect);
    }

    /**
     * Receives the bounds of the fitted image from the host view.
     */
    @Override
    public void setBoundsRect(RectF rect) {
        if (!rect.equals(imageBounds)) {
            imageBounds.set(rect);
            onTransformChanged();
        }
    }

    @Override
    public void setMatrixListener(MatrixListener listener) {
        matrixListener = listener;
    }

    @Override
    public void setScaleCallback(@Nullable ScaleCallback callback) {
        scaleCallback = callback;
    }

    /**
     * Brings the image to scale (1 = fitted; a long image passes its fill-width scale, shown from
     * its top). With finalTransform the image first stands where the transition state puts it
     * (the rectangle it had in the article) and moves from there. Runs only while enabled, and a
     * call repeating the last one (every layout pass calls this) is ignored.
     */
    @Override
    public void animateScale(float scale, @Nullable TransformState finalTransform) {
        if (!enabled || imageBounds.width() <= 0 || imageBounds.height() <= 0) {
            return;
        }
        if (scale == appliedInitialScale && finalTransform == appliedInitialTransform) {
            return;
        }
        appliedInitialScale = scale;
        appliedInitialTransform = finalTransform;

        Matrix target = new Matrix();
        target.setScale(scale, scale, viewBounds.centerX(), imageBounds.top);
        limitTranslation(target, LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y);

        Matrix start = null;
        long durationMs = 0;
        if (finalTransform != null) {
            // translateY is the image-relative row at the view's top edge; the image is centred
            // horizontally, as the article shows it.
            float startScale = finalTransform.scale * getScaleCoefficient();
            float startWidth = imageBounds.width() * startScale;
            float relativeX = startWidth > 0 ? -((viewBounds.width() - startWidth) / 2.0f / startWidth) : 0;
            start = new Matrix();
            setTransformToPoint(start, startScale, new PointF(relativeX, finalTransform.translateY), new PointF(0, 0));
            durationMs = finalTransform.timestamp;
        }
        applyInitialTransform(target, start, durationMs);
    }

    /**
     * Moves to target (from start when given). This controller sets it at once.
     */
    protected void applyInitialTransform(Matrix target, @Nullable Matrix start, long durationMs) {
        activeTransform.set(target);
        onTransformChanged();
    }

    /**
     * Takes the image back to where it was before a close-drag that was let go too early.
     */
    protected void restoreAfterDismissDrag() {
        activeTransform.set(previousTransform);
        onTransformChanged();
    }

    /**
     * Sets outTransform so that the image-relative point imagePoint lands on viewPoint at scale.
     */
    protected void setTransformToPoint(Matrix outTransform, float scale, PointF imagePoint, PointF viewPoint) {
        float imageX = imageBounds.left + imagePoint.x * imageBounds.width();
        float imageY = imageBounds.top + imagePoint.y * imageBounds.height();
        outTransform.setScale(scale, scale);
        outTransform.postTranslate(viewPoint.x - imageX * scale, viewPoint.y - imageY * scale);
    }

    protected void onTransformChanged() {
        transformedImageBounds.set(imageBounds);
        activeTransform.mapRect(transformedImageBounds);
        if (matrixListener != null) {
            matrixListener.onTransformChanged(activeTransform);
        }
    }

    // -- Gesture callbacks --

    @Override
    public void onGestureStart(TransformGestureDetector det) {
        previousTransform.set(activeTransform);
        // A close-drag can only start on an image that is not zoomed in
        dismissCandidate = scaleCallback != null && !isScaled();
        dismissDragging = false;
        dismissFraction = 0;
        if (matrixListener != null) {
            matrixListener.onTransformBegin(activeTransform);
        }
    }

    @Override
    public void onPointerUp(int pointerCount) {
        if (matrixListener != null) {
            matrixListener.onPointerUp(pointerCount);
        }
    }

    @Override
    public void onPointerDown(int pointerCount) {
        if (matrixListener != null) {
            matrixListener.onPointerDown(pointerCount);
        }
    }

    /**
     * A running close-drag keeps its pointers when another finger comes down.
     */
    @Override
    public boolean shouldConsume() {
        return dismissDragging;
    }

    @Override
    public void onGestureMove(TransformGestureDetector det) {
        if (dismissCandidate && !dismissDragging && det.getPointerCount() == 1) {
            float dx = det.getDeltaX();
            float dy = det.getDeltaY();
            if (Math.abs(dy) > Math.abs(dx)) {
                dismissDragging = true;
            } else if (Math.abs(dx) > 0) {
                // A sideways drag stays a normal pan (or the pager's swipe).
                dismissCandidate = false;
            }
        }
        if (dismissDragging) {
            float dy = det.getDeltaY();
            dismissFraction = scaleCallback.filterScale(Math.abs(dy));
            float scale = Math.max(MIN_DRAG_SCALE, 1 - dismissFraction);
            activeTransform.set(previousTransform);
            activeTransform.postScale(scale, scale, det.getAverageStartX(), det.getAverageStartY());
            activeTransform.postTranslate(det.getDeltaX(), dy);
        } else {
            calculateGestureTransform(activeTransform, LIMIT_ALL);
        }
        onTransformChanged();
    }

    @Override
    public void onGestureEnd(TransformGestureDetector det) {
        if (dismissDragging) {
            dismissDragging = false;
            dismissCandidate = false;
            if (dismissFraction > DISMISS_FRACTION) {
                scaleCallback.onMoveToFinish();
            } else {
                restoreAfterDismissDrag();
                scaleCallback.onScaleEnd();
            }
        }
        if (matrixListener != null) {
            matrixListener.onTransformEnd(activeTransform);
        }
    }

    /**
     * Pinch scale and pan since the gesture start, applied to the transform of the start and
     * corrected by the given LIMIT_* flags.
     */
    private void calculateGestureTransform(Matrix outTransform, int limitTypes) {
        TransformGestureDetector detector = gestureDetector;
        outTransform.set(previousTransform);
        float pivotX = detector.getAverageStartX();
        float pivotY = detector.getAverageStartY();
        float scale = detector.getScale();
        outTransform.postScale(scale, scale, pivotX, pivotY);
        limitScale(outTransform, pivotX, pivotY, limitTypes);
        outTransform.postTranslate(detector.getDeltaX(), detector.getDeltaY());
        limitTranslation(outTransform, limitTypes);
    }

    /**
     * Keeps the scale between minScale and maxScale, about the pivot.
     */
    protected void limitScale(Matrix transform, float pivotX, float pivotY, int limitTypes) {
        if ((limitTypes & LIMIT_SCALE) == 0) {
            return;
        }
        float currentScale = getMatrixScale(transform);
        float targetScale = Math.max(minScale, Math.min(maxScale, currentScale));
        if (currentScale > 0 && targetScale != currentScale) {
            float factor = targetScale / currentScale;
            transform.postScale(factor, factor, pivotX, pivotY);
        }
    }

    /**
     * Keeps the image over the view: an image smaller than the view is centred, a larger one may
     * not leave a gap at either edge.
     */
    protected void limitTranslation(Matrix transform, int limitTypes) {
        if ((limitTypes & (LIMIT_TRANSLATION_X | LIMIT_TRANSLATION_Y)) == 0) {
            return;
        }
        RectF bounds = tempRect;
        bounds.set(imageBounds);
        transform.mapRect(bounds);
        float offsetX = (limitTypes & LIMIT_TRANSLATION_X) != 0
                ? getOffset(bounds.left, bounds.right, viewBounds.left, viewBounds.right, imageBounds.centerX()) : 0;
        float offsetY = (limitTypes & LIMIT_TRANSLATION_Y) != 0
                ? getOffset(bounds.top, bounds.bottom, viewBounds.top, viewBounds.bottom, imageBounds.centerY()) : 0;
        if (offsetX != 0 || offsetY != 0) {
            transform.postTranslate(offsetX, offsetY);
        }
    }

    private float getOffset(float imageStart, float imageEnd, float limitStart, float limitEnd, float limitCenter) {
        if (imageEnd - imageStart <= limitEnd - limitStart) {
            return limitCenter - (imageStart + imageEnd) / 2;
        }
        if (imageStart > limitStart) {
            return limitStart - imageStart;
        }
        if (imageEnd < limitEnd) {
            return limitEnd - imageEnd;
        }
        return 0;
    }

    private float getMatrixScale(Matrix transform) {
        transform.getValues(tempValues);
        return tempValues[Matrix.MSCALE_X];
    }
}
