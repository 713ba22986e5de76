package app.image.util;

import android.content.Context;

import app.share.util.ShareUtils;

/**
 * Installed-app check for the share targets; the same as ShareUtils.isPackageInstalled.
 */
public class AppUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return ShareUtils.isPackageInstalled(context, packageName);
    }
}
