// Stand-in for Umeng common (com.umeng.umsdk:common, class com.umeng.commonsdk.UMConfigure), which
// is not served here. Only the members the app calls; it records what it is given and contacts no
// server.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean encryptEnabled;
    private static boolean logEnabled;
    private static boolean preInitialized;
    private static boolean initialized;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Before consent the SDK only keeps the key and channel; nothing is collected.
     */
    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitialized = true;
    }

    public static void init(Context context, String key, String channelName, int type, String secret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
        initialized = true;
    }

    // Read-back for tests and logs.

    public static boolean isPreInitialized() {
        return preInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
