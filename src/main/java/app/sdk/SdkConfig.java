/*
 * Compile-time constants for debug mode, build type, channel and package prefix.
 */
package app.sdk;

public final class SdkConfig {

    public static final boolean DEBUG_MODE = false;
    public static final String UMENG_PACKAGE = "com.um";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "umall";
}
