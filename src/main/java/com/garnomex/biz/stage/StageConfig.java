/*
 * Compile-time constants for this module's release build, with debugging turned off.
 */
package com.garnomex.biz.stage;

public final class StageConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garnomex.biz.stage";
    public static final String BUILD_TYPE = "release";
}
