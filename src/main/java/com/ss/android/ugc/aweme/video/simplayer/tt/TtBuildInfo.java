/*
 * Build constants for the engine player module: a release build, no flavor, version code 1 and
 * name 1.0.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

public final class TtBuildInfo {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.ss.android.ugc.aweme.video.simplayer.tt";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.ss.android.ugc.aweme.video.simplayer.tt";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
