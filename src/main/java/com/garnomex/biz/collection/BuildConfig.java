package com.garnomex.biz.collection;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.biz.collection";
  public static final String BUILD_TYPE = "release";
}
