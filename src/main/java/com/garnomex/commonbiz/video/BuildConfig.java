package com.garnomex.commonbiz.video;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.commonbiz.video";
  public static final String BUILD_TYPE = "release";
}
