package com.ss.android.ugc.aweme.playkit.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.android.ugc.aweme.playkit.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.ss.android.ugc.aweme.playkit.common";
}
