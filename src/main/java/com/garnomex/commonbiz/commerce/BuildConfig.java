package com.garnomex.commonbiz.commerce;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garnomex.commonbiz.commerce";
  public static final String BUILD_TYPE = "release";
}
