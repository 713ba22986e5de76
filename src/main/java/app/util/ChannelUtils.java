/*
 * Returns the build's channel name from the manifest meta-data, caching it in a static field and
 * falling back to "DEBUG" when none is found.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.util3.EmptyUtils;

public class ChannelUtils {
    /**
     * Stays empty when no channel was found, so getChannel reads the manifest again on each later
     * call.
     */
    private static volatile String channelCache;

    /**
     * 从meta中读取渠道名称
     */
    private static String readChannelFromMeta(Context ctx) {
        String channelResult = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo.metaData) {
                // Any non-null meta-data value is turned into text, so a number also counts.
                Object channel = appInfo.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    String tempChannel = channel.toString();
                    if (!EmptyUtils.isEmptyString(tempChannel)) {
                        channelResult = tempChannel;
                    }
                }
            }
        } catch (Exception e) {
            // Errors such as a missing package leave the result null.
            e.printStackTrace();
        }
        return channelResult;
    }


    /**
     * 找不到渠道名默认为DEBUG
     * 先从缓存中读取，没有再从meta中读取
     */
    public static String getChannel() {
        String channel = "DEBUG";
        if (EmptyUtils.isEmptyString(channelCache)) {
            channelCache = readChannelFromMeta(AppContext.getContext());
        }

        if (!EmptyUtils.isEmptyString(channelCache)) {
            channel = channelCache;
        }
        return channel;
    }
}
