/*
 * Build constants for the upc cache module: a release build with debugging off.
 */
package com.bytedance.upc.cache;

public final class UpcCacheBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.upc.cache";
  public static final String BUILD_TYPE = "release";
}
