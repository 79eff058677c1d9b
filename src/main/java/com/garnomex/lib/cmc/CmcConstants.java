/*
 * Fixed build constants: library package name, release build type, debugging off.
 */
package com.garnomex.lib.cmc;

/**
 * Common constants
 */
public final class CmcConstants {

    public static final String PACKAGE_NAME = "com.garnomex.lib.cmc";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
