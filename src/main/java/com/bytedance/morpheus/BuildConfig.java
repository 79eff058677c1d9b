package com.bytedance.morpheus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String packageName = "com.bytedance.morpheus";
    public static final String buildType = "release";
    public static final String flavor = "mira";
    public static final int versionCode = -1;
    public static final String defaultValue = "";
}
