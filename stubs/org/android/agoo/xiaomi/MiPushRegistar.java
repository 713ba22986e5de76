// Stand-in for the Umeng Xiaomi push channel (com.umeng.umsdk:xiaomi-umengaccs, class
// org.android.agoo.xiaomi.MiPushRegistar), which is not served here. It records that it was called;
// there is no Xiaomi push service to register the app id and key with.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    private static boolean registered;

    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        registered = true;
    }

    // Read-back for tests and logs.

    public static boolean isRegistered() {
        return registered;
    }
}
