/*
 * Compile-time constants for the discuss module: a release build with debug off, and its
 * application id.
 */
package com.garnomex.biz.discuss;

public final class DiscussBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.biz.discuss";
  public static final String BUILD_TYPE = "release";
}
