// Stand-in for the Umeng Xiaomi push channel (com.umeng.umsdk:xiaomi-umengaccs, class
// org.android.agoo.xiaomi.MiPushRegistar), which is not served here. It records the app id and key
// it is given; there is no Xiaomi push service to register with.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    private static String appId;
    private static String appKey;
    private static boolean registered;

    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        appId = xiaomiAppId;
        appKey = xiaomiAppKey;
        registered = true;
    }

    // Read-back for tests and logs.

    public static boolean isRegistered() {
        return registered;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }
}
