package com.garnomex.lib.videocore;

/**
 * Compile-time constants inlined into callers. This build reports DEBUG as false and BUILD_TYPE as
 * release.
 */
public final class VideoCoreConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.garnomex.lib.videocore";
  public static final String BUILD_TYPE = "release";
}
