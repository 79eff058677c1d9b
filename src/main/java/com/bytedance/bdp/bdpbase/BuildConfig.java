package com.bytedance.bdp.bdpbase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.bdp.bdpbase";
  @Deprecated
  public static final String PACKAGE_NAME = "com.bytedance.bdp.bdpbase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1000151;
  public static final String VERSION_NAME = "1.0.1-rc.1-ao";

  public static final String VERSION_CODE_STRING = "2010000";
}
