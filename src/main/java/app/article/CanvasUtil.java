package app.article;

import android.graphics.Canvas;

public class CanvasUtil {

    private static Canvas canvas;

    /**
     * get the max bitmap height that a canvas supports
     */
    public static int getMaxBitmapHeight() {
        // One Canvas is created on first use and reused for later queries.
        if (canvas == null) {
            canvas = new Canvas();
        }
        return canvas.getMaximumBitmapHeight();
    }

}
