package f.c.k.js.listener;

/**
 * js 图片位置信息
 */
public interface JsImagePositionListener {
    /**
     * 获取图片位置参数
     */
    void onImagePosition(float left, float top, float right, float bottom, int index);
}
