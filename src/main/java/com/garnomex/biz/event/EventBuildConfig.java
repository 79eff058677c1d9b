/*
 * Compile-time constants giving this module's application id, a release build type and the debug
 * flag off.
 */
package com.garnomex.biz.event;

public final class EventBuildConfig {
  public static final String APPLICATION_ID = "com.garnomex.biz.event";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
