/*
 * Compile-time constants for this module's build: debug disabled, release build type, and its
 * application id.
 */
package com.garnomex.biz.search;

public final class SearchBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.biz.search";
  public static final String BUILD_TYPE = "release";
}
