package app.news.article.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import app.gesture.multitouch.TransformGestureDetector;

/**
 * Zoom controller whose transforms can move in an animation: the enter transition and the
 * long-image scale (animateScale), the shrink-back on close and double-tap zoom (animateTransform),
 * and the return after a close-drag let go too early. Animations run on the UI thread.
 */
public class AnimatableGestureView extends ZoomableGestureView {
    // Used when a caller gives no duration
    private static final long DEFAULT_DURATION_MS = 300;

    private final Matrix startTransform = new Matrix();
    private final Matrix targetTransform = new Matrix();
    private final float[] startValues = new float[9];
    private final float[] targetValues = new float[9];
    private final float[] currentValues = new float[9];
    private ValueAnimator valueAnimator;

    /**
     * Animates to the transform that puts the image-relative point imagePoint (0..1 across the
     * image, may lie outside) on viewPoint at scale. The callback gets the translation that is
     * still needed and returns the LIMIT_* corrections applied to the target. onAnimationFinished
     * runs once the image has arrived, also when the animation is cut short.
     */
    public void animateTransform(
            final float scale,
            final PointF imagePoint,
            final PointF viewPoint,
            final long durationMs,
            @Nullable final Runnable onAnimationFinished,
            final ZoomableGestureView.TranslationOffsetCallback translationOffsetCallback) {
        Matrix target = new Matrix();
        setTransformToPoint(target, scale, imagePoint, viewPoint);
        int limitTypes = LIMIT_NONE;
        if (translationOffsetCallback != null) {
            getDisplayMatrix().getValues(currentValues);
            target.getValues(targetValues);
            limitTypes = translationOffsetCallback.getOffsetType(
                    targetValues[Matrix.MTRANS_X] - currentValues[Matrix.MTRANS_X],
                    targetValues[Matrix.MTRANS_Y] - currentValues[Matrix.MTRANS_Y]);
        }
        limitScale(target, viewPoint.x, viewPoint.y, limitTypes);
        limitTranslation(target, limitTypes);
        startAnimation(target, durationMs, onAnimationFinished);
    }

    @Override
    public boolean isAnimating() {
        return valueAnimator != null && valueAnimator.isRunning();
    }

    @Override
    public void reset() {
        stopAnimation();
        super.reset();
    }

    @Override
    public void notifyViewTypeChanged() {
        stopAnimation();
        super.notifyViewTypeChanged();
    }

    @Override
    protected void applyInitialTransform(Matrix target, @Nullable Matrix start, long durationMs) {
        if (start != null) {
            stopAnimation();
            activeTransform.set(start);
            onTransformChanged();
        }
        startAnimation(target, durationMs > 0 ? durationMs : DEFAULT_DURATION_MS, null);
    }

    @Override
    protected void restoreAfterDismissDrag() {
        startAnimation(new Matrix(previousTransform), DEFAULT_DURATION_MS, null);
    }

    /**
     * A touch ends a running animation at its target first, so its finish action still runs.
     */
    @Override
    public void onGestureStart(TransformGestureDetector det) {
        stopAnimation();
        super.onGestureStart(det);
    }

    @Override
    public void onGestureMove(TransformGestureDetector det) {
        if (isAnimating()) {
            return;
        }
        super.onGestureMove(det);
    }

    private void startAnimation(Matrix target, long durationMs, @Nullable final Runnable onAnimationFinished) {
        stopAnimation();
        if (durationMs <= 0) {
            activeTransform.set(target);
            onTransformChanged();
            if (onAnimationFinished != null) {
                onAnimationFinished.run();
            }
            return;
        }
        startTransform.set(activeTransform);
        targetTransform.set(target);
        startTransform.getValues(startValues);
        targetTransform.getValues(targetValues);
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(durationMs);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    currentValues[i] = startValues[i] + (targetValues[i] - startValues[i]) * fraction;
                }
                activeTransform.setValues(currentValues);
                onTransformChanged();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached once for end() and for cancel() alike
                if (done) {
                    return;
                }
                done = true;
                activeTransform.set(targetTransform);
                onTransformChanged();
                if (onAnimationFinished != null) {
                    onAnimationFinished.run();
                }
            }
        });
        valueAnimator.start();
    }

    private void stopAnimation() {
        if (valueAnimator != null) {
            ValueAnimator animator = valueAnimator;
            valueAnimator = null;
            animator.end();
        }
    }
}
