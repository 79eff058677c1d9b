/*
 * Holds build constants: the application id, the build type and a debug flag, with isDebug false
 * to match the release buildType.
 */
package com.garnomex.buildconfig;

public final class BuildInfo {
    /**
     * packageName
     */
    public final static String applicationId = "com.garnomex.danmaku";
    public final static String buildType = "release";
    /**
     * true: debug;
     * false: release;
     */
    public final static boolean isDebug = false;
}
