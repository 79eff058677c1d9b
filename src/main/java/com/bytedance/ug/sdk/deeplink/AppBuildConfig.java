/*
 * Compile-time build metadata for the deeplink library, a release, non-debug build with version
 * code 10008 and version name 1.0.8; being static final constants, their values are inlined into
 * callers.
 */
package com.bytedance.ug.sdk.deeplink;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bytedance.ug.sdk.deeplink";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10008;
    public static final String VERSION_NAME = "1.0.8";
    public static final String VERSION_LABEL = "1.0.8";
    /** @deprecated */
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ug.sdk.deeplink";
}
