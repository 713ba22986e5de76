package app.support.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import app.util2.DensityUtils;
import ui.res.ScreenDimens;

/**
 * Screen measures: status bar height, dp to px, touch slop and the screen's size class.
 */
public class ScreenUtils {

    /**
     * Width of the screen (or of the app's display area) and its layout-grid column count.
     */
    public static class ScreenInfo {
        public final int widthPixels;
        public final float density;

        public ScreenInfo(int widthPixels, float density) {
            this.widthPixels = widthPixels;
            this.density = density;
        }

        /**
         * Columns of the responsive layout grid for the width: 4 below 600dp, 8 below 840dp,
         * else 12.
         */
        public int getColumnCount() {
            float widthDp = density > 0 ? widthPixels / density : widthPixels;
            if (widthDp < 600) {
                return 4;
            }
            return widthDp < 840 ? 8 : 12;
        }
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenDimens.getInstance().getStatusBarHeight(context);
    }

    public static int dipToPx(Context context, int dip) {
        return DensityUtils.dp2px(context, dip);
    }

    public static int dpToPx(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static int dipToPixels(Context context, int dip) {
        return dipToPx(context, dip);
    }

    /**
     * Distance in pixels a touch may move before it counts as a drag.
     */
    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The screen's measures; realSize true takes the whole display including system bars,
     * false the area the app's window gets.
     */
    @SuppressWarnings("deprecation")
    public static ScreenInfo getScreenInfo(Activity activity, boolean realSize) {
        DisplayMetrics dm = new DisplayMetrics();
        if (realSize) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return new ScreenInfo(dm.widthPixels, dm.density);
    }
}
