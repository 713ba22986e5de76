/*
 * Reports screen size in dp, read fresh from the current resource configuration on each call. Also
 * reports it in pixels through DensityUtil, cached in static fields after the first nonzero
 * result.
 */
package app.base.util;

import android.content.res.Configuration;

public class ScreenSize {

    private static int screenHeightPx;
    private static int screenWidthPx;

    public static int getScreenHeightPx() {
        // Zero means not yet computed. The cache is never reset, so later calls keep the first
        // pixel height even if the configuration changes.
        if (screenHeightPx == 0) {
            screenHeightPx = (int) DensityUtil.dpToPx(getScreenHeightDp());
        }
        return screenHeightPx;
    }

    public static int getScreenHeightDp() {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        return configuration.screenHeightDp;
    }

    public static int getScreenWidthPx() {
        if (screenWidthPx == 0) {
            screenWidthPx = (int) DensityUtil.dpToPx(getScreenWidthDp());
        }

        return screenWidthPx;
    }

    public static int getScreenWidthDp() {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        return configuration.screenWidthDp;
    }
}
