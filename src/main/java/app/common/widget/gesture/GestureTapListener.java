package app.common.widget.gesture;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quasavik.article.zoomable.ZoomableDraweeView;

import app.gesture.GestureView;
import app.news.article.gesture.ZoomableGestureView;

/**
 * Tap listener of a ZoomableDraweeView: a double tap zooms in at the tapped point, or back out
 * when the image is already zoomed. Single taps are left to subclasses.
 */
public class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_SCALE = 2.0f;
    private static final long DOUBLE_TAP_DURATION_MS = 300;

    private final ZoomableDraweeView draweeView;

    public GestureTapListener(ZoomableDraweeView zoomableDraweeView) {
        this.draweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        GestureView controller = draweeView.getZoomableController();
        if (!(controller instanceof ZoomableGestureView) || !controller.isEnabled()) {
            return false;
        }
        ZoomableGestureView zoomableController = (ZoomableGestureView) controller;
        PointF viewPoint = new PointF(e.getX(), e.getY());
        PointF imagePoint = zoomableController.mapViewToImage(viewPoint);
        float scale = controller.isScaled() ? 1.0f : DOUBLE_TAP_SCALE;
        // Fully limited, so the zoomed image keeps covering the view and zooming out centres it
        draweeView.animateTransform(scale, imagePoint, viewPoint, DOUBLE_TAP_DURATION_MS, null,
                new ZoomableGestureView.TranslationOffsetCallback() {
                    @Override
                    public int getOffsetType(float offsetX, float offsetY) {
                        return ZoomableGestureView.LIMIT_ALL;
                    }
                });
        return true;
    }
}
