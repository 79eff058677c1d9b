/*
 * Build constants for the audit module: release build type, debug off, fixed application id.
 */
package com.garnomex.biz.audit;

public final class AuditBuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.garnomex.biz.audit";
    public static final String BUILD_TYPE = "release";
}
