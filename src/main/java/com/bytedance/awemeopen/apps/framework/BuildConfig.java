package com.bytedance.awemeopen.apps.framework;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bytedance.awemeopen.apps.framework";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 1010205L;
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
