/*
 * Paint-based text helpers: truncating text with an ellipsis to fit a width, and measuring whole
 * or half text widths as ints.
 */
package app.util4;

import android.graphics.Paint;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

public class TextMeasureUtils {

    /**
     * 按宽度截断文本,超出部分以省略号结尾
     */
    public static String ellipsize(String str, float width, Paint paint) {
        if (EmptyUtils.isEmptyString(str) || width <= 0 || paint == null)
            return "";
        try {
            str = str.trim();
            if (paint.measureText(str) <= width)
                return str;
            String ellipsis = "…";
            // breakText counts how many leading characters fit in the width left after the
            // ellipsis; for example, a width of 100 and an ellipsis of 10 keep the characters that
            // fit in 90.
            String result = str.substring(0, paint.breakText(str, true, width - paint.measureText(ellipsis), null)) + ellipsis;
            return result;
        } catch (Exception e) {
            Logger2.log("breakText()=" + e.toString());
            return "";
        }
    }

    /**
     * 计算画笔绘制文本水平占位宽度
     */
    public static int measureTextWidth(final Paint paint, final String text) {
        if (paint == null || EmptyUtils.isEmptyString(text))
            return 0;
        return (int) paint.measureText(text);
    }

    /**
     * 计算画笔绘制文本水平占位宽度的一半
     */
    public static int measureHalfWidth(final Paint paint, final String text) {
        // Integer division rounds down, so 25 gives 12. Empty text or a null paint gives 0.
        return measureTextWidth(paint, text) / 2;
    }
}
