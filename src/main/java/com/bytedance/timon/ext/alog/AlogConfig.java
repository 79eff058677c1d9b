/*
 * Fixed build constants for this module: the package name, debug turned off, and a release build
 * type.
 */
package com.bytedance.timon.ext.alog;

public final class AlogConfig {
  public static final String PACKAGE_NAME = "com.bytedance.timon.ext.alog";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
