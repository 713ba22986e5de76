/*
 * Exposes imgPosition to page JavaScript and forwards each image's bounding box and index to the
 * listener.
 */
package f.c.k.js;

import android.webkit.JavascriptInterface;

import f.c.k.js.listener.JsImagePositionListener;

/**
 * js 调用 android的图片位置信息
 */
public class JsImageBridge {
    private final JsImagePositionListener listener;

    public JsImageBridge(JsImagePositionListener listener) {
        this.listener = listener;
    }

    /**
     * The annotation makes the method callable from JavaScript; with a null listener the call is
     * dropped.
     */
    @JavascriptInterface
    public void imgPosition(float left, float top, float right, float bottom, int index) {
        if (listener != null) {
            listener.onImagePosition(left, top, right, bottom, index);
        }
    }
}
