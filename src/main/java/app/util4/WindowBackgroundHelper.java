/*
 * Finds layers by id inside LayerDrawables. The drawable is either loaded from a resource or taken
 * from the current background of a window's decor view, and the result is null whenever it is not
 * a LayerDrawable.
 */
package app.util4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Window;

import app.support.util.Logger2;

public class WindowBackgroundHelper {

    /**
     * 获取LayerDrawable中指定的的元素对象
     *
     * @param layerResId 资源id
     * @param itemResId  元素id
     */
    public Drawable findLayerItem(final Context context, final int layerResId, final int itemResId) {
        LayerDrawable layer = getLayerDrawable(context, layerResId);
        // Null when the resource failed to load, is not a layer list, or has no layer with that
        // id.
        return layer != null ? layer.findDrawableByLayerId(itemResId) : null;
    }

    public Drawable getWindowBackground(Window window) {
        Drawable drawable = window.getDecorView().getBackground();
        return drawable;
    }

    /**
     * 获取窗口背景LayerDrawable中指定的的元素对象
     *
     * @param itemResId 元素id
     */
    public Drawable findWindowLayerItem(final Window window, final int itemResId) {
        Drawable windowBackground = getWindowBackground(window);
        // A plain drawable or a null background gives null.
        if (windowBackground instanceof LayerDrawable) {
            return ((LayerDrawable) windowBackground).findDrawableByLayerId(itemResId);
        }
        return null;
    }

    public LayerDrawable getLayerDrawable(Context context, final int resId) {
        try {
            // Any load failure is printed and logged, and the method returns null instead of
            // throwing.
            Drawable drawable = context.getResources().getDrawable(resId);
            if (drawable instanceof LayerDrawable) {
                return (LayerDrawable) drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("WindowBackground getDrawable " + e.toString());
        }
        return null;
    }
}
