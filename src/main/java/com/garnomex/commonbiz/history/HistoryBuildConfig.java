/*
 * Fixed build constants for the history module, set to a release build with DEBUG false.
 */
package com.garnomex.commonbiz.history;

public final class HistoryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.garnomex.commonbiz.history";
  public static final String BUILD_TYPE = "release";
}
