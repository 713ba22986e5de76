package app.news.article.gesture;

import app.common.widget.gesture.GestureController;
import app.gesture.GestureView;

/**
 * Creates the zoom controller of a ZoomableDraweeView.
 */
public class GestureViewFactory {

    /**
     * A new GestureController: pinch, pan, close-drag and animated transforms, with a maximum
     * scale that the viewer may raise.
     */
    public static GestureView create() {
        return new GestureController();
    }
}
