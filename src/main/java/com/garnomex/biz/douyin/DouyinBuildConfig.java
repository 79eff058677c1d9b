/*
 * Compile-time constants giving this module's application id, a release build type and the debug
 * flag off.
 */
package com.garnomex.biz.douyin;

public final class DouyinBuildConfig {
  public static final String APPLICATION_ID = "com.garnomex.biz.douyin";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
