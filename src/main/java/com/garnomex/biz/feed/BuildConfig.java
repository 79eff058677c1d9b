package com.garnomex.biz.feed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.biz.feed";
  public static final String BUILD_TYPE = "release";
}
