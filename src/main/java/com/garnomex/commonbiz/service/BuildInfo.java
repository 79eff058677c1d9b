/*
 * Compile-time constants for this module's build: a release build type, its application id, and
 * debug off.
 */
package com.garnomex.commonbiz.service;

/**
 * 模块的构建信息
 *
 */

public final class BuildInfo {
    public static final String buildType = "release";
    public static final String applicationId = "com.garnomex.commonbiz.service";
    public static final boolean debug = false;
}
