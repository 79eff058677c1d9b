/*
 * Build constants for the lint wrapper: release build type, debug off, fixed application id.
 */
package com.garnomex.lint.config;

public final class LintBuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.garnomex.gradle.lint.wrapper";
    public static final String BUILD_TYPE = "release";
}
