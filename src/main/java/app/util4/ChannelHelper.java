/*
 * Reads the UMENG_CHANNEL value from the app's manifest meta-data and keeps it in a static cache,
 * so the package manager is queried only until a non-empty value is found.
 */
package app.util4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util3.EmptyUtils;

public class ChannelHelper {

    private static String channelCache = null;

    /**
     * Returns null for a null context, an empty key, missing meta-data or key, an empty value, or
     * any exception. Non-string values come back through toString.
     */
    private static String readMetaData(Context context, String metaKey) {
        try {
            if (context != null && !EmptyUtils.isEmptyString(metaKey)) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle extras = appInfo.metaData;
                if (extras != null) {
                    Object metaDataItem = extras.get(metaKey);
                    if (metaDataItem != null) {
                        String str = metaDataItem.toString();
                        return EmptyUtils.isEmptyString(str) ? null : str;
                    }
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String getChannel(Context context) {
        // A null or empty result is not kept, so each later call reads the manifest again.
        if (EmptyUtils.isEmptyString(channelCache)) {
            channelCache = readMetaData(context, "UMENG_CHANNEL");
        }
        return channelCache;
    }
}
