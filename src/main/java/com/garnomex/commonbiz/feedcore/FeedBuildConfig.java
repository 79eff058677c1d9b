/*
 * Build-time constants for this package: a flag set to false, the package name and the build type.
 */
package com.garnomex.commonbiz.feedcore;

public final class FeedBuildConfig {
    public static final boolean ENABLED = false;
    public static final String PACKAGE_NAME = "com.garnomex.commonbiz.feedcore";
    public static final String BUILD_TYPE = "release";
}
