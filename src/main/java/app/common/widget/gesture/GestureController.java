package app.common.widget.gesture;

import app.news.article.gesture.AnimatableGestureView;
import app.news.article.gesture.ZoomableGestureView;

/**
 * The zoom controller the image viewer uses (GestureViewFactory makes it): an animated zoom
 * controller whose highest scale the viewer can set.
 */
public class GestureController extends AnimatableGestureView {

    /**
     * Same role as ZoomableGestureView.TranslationOffsetCallback, so a provider can be passed where
     * that callback is expected.
     */
    public interface OffsetTypeProvider extends ZoomableGestureView.TranslationOffsetCallback {
    }

    /**
     * Highest scale a pinch may reach (the default is 2).
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
