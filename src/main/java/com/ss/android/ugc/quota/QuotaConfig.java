/*
 * Fixed compile-time settings: quota turned off, a release build type and the module's package
 * name.
 */
package com.ss.android.ugc.quota;

public final class QuotaConfig {
    public static final boolean IS_ENABLED = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.ss.android.ugc.quota";
}
