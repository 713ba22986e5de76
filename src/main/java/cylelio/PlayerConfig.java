/*
 * Build constants: debugging off, release build type, package name.
 */
package cylelio;

public final class PlayerConfig {

    // 调试
    public static final boolean DEBUG = false;

    // 构建类型
    public static final String BUILD_TYPE = "release";

    // 包名
    public static final String PACKAGE_NAME = "com.cylelio";
}
