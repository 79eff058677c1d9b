/*
 * Compile-time build constants for the reporter API module: a release build with debugging off and
 * version 1, named "1.0".
 */
package com.ss.android.ugc.aweme.simplayer.reporter.api;

public final class ReporterApiBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.ss.android.ugc.aweme.simplayer.reporter.api";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";

  /**
   * Holds the same value as APPLICATION_ID, under the older name.
   */
  @Deprecated
  public static final String PACKAGE_NAME = "com.ss.android.ugc.aweme.simplayer.reporter.api";
}
