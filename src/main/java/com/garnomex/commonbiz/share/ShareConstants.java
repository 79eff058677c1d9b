/*
 * Build constants for the share package; DEBUG and BUILD_TYPE are fixed at compile time.
 */
package com.garnomex.commonbiz.share;

public final class ShareConstants {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.garnomex.commonbiz.share";

    public static final String BUILD_TYPE = "release";
}
