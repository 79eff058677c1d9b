/*
 * Build constants for the upc api module: a release build with debugging off.
 */
package com.bytedance.upc.api;

public final class UpcBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.upc.api";
  public static final String BUILD_TYPE = "release";
}
