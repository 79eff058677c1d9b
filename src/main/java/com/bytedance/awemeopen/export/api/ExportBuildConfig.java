package com.bytedance.awemeopen.export.api;

/**
 * Fixed build constants for this module: package id, build type, debug flag, and version code and
 * name.
 */
public final class ExportBuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.awemeopen.export.api";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final long VERSION_CODE = 1010205L;

  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
