/*
 * Loads the PingFang font from assets on first request and caches it statically for later calls.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import app.support.util.Logger2;

/**
 * 字体设置
 */
public class TypefaceUtil {
    private static Typeface typeface;

    /**
     * 获取苹方字体
     */
    public static Typeface getPingFangTypeface(Context context) {
        try {
            // A failed load leaves the field null, so null is returned and the next call tries
            // again.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/PingFangSC.ttf");
            }
        } catch (Exception e) {
            Logger2.log("TypefaceUtil getTypePingFangSC " + e.toString());
        }
        return typeface;
    }
}
