/*
 * Compile-time constants for the SDK build: a build type, a flavor label, a debug switch fixed
 * off, and an internal library package name.
 */
package app.sdk.config;

public final class SdkConfig {

    /**
     * 编译版本标识
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 编译包标识
     */
    public static final String FLAVOR = "gov";
    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 内部包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "hf.socialize.lib";
}
