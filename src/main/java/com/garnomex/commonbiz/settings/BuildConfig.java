package com.garnomex.commonbiz.settings;

public final class BuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.garnomex.commonbiz.settings";
    public static final String BUILD_TYPE = "release";
}
