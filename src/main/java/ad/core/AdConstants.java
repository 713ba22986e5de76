/*
 * Holds fixed SDK constants: an identifier, a version string, the build type, a debug flag and a
 * log level, plus a deprecated alias of the identifier.
 */
package ad.core;

public final class AdConstants {
    public static final String EMPTY_VALUE = "";
    // SDK
    public static final String SDK_ID = "hf.ad";
    public static final String SDK_VERSION = "1.3";

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int LOG_LEVEL = 4;
    @Deprecated
    public static final String SDK_ID_LEGACY = "hf.ad";
}
