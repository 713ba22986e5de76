// Stand-in for Umeng common (com.umeng.umsdk:common, class com.umeng.commonsdk.UMConfigure), which
// is not served here. Only the members the app calls; it records whether it was initialised (and
// with encryption) and contacts no server.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean encryptEnabled;
    private static boolean initialized;

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    /**
     * The SDK's own log output; there is none here.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Before consent the SDK only keeps the key and channel for the later init; nothing is
     * collected, and init is given them again.
     */
    public static void preInit(Context context, String key, String channelName) {
    }

    public static void init(Context context, String key, String channelName, int type, String secret) {
        initialized = true;
    }

    // Read-back for tests and logs.

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isEncryptEnabled() {
        return encryptEnabled;
    }
}
