package com.garnomex.biz.comic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.biz.comic";
  public static final String BUILD_TYPE = "release";
}
