/*
 * Build constants giving this module's application id and a release build type, with DEBUG set to
 * false.
 */
package com.garnomex.biz.circle;

public final class CircleBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnomex.biz.circle";
  public static final String BUILD_TYPE = "release";
}
