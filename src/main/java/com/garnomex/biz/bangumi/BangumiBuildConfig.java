/*
 * Build constants for the series module: release build type, debug off, fixed application id.
 */
package com.garnomex.biz.bangumi;

public final class BangumiBuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.garnomex.biz.bangumi";
    public static final String BUILD_TYPE = "release";
}
