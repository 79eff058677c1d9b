/*
 * Compile-time build constants for the alog plug module: a release build with debugging off, plus
 * its application id and version values.
 */
package com.bytedance.awemeopen.infra.plugs.alog;

public final class AlogBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.awemeopen.infra.plugs.alog";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE_LONG = 1010205L;
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
