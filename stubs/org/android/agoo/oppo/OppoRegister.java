// Stand-in for the Umeng OPPO push channel (com.umeng.umsdk:oppo-umengaccs, class
// org.android.agoo.oppo.OppoRegister), which is not served here. It records the key and secret it
// is given; there is no OPPO push service to register with.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    private static String appKey;
    private static String appSecret;
    private static boolean registered;

    public static void register(Context context, String oppoAppKey, String oppoAppSecret) {
        appKey = oppoAppKey;
        appSecret = oppoAppSecret;
        registered = true;
    }

    // Read-back for tests and logs.

    public static boolean isRegistered() {
        return registered;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
