package com.garnomex.biz.user;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garnomex.biz.user";
    public static final String BUILD_TYPE = "release";

}
