/*
 * Fixed build constants for this module: the package name, debug turned off, and a release build
 * type.
 */
package com.bytedance.timon.ext.keva;

public final class KevaConfig {
  public static final String PACKAGE_NAME = "com.bytedance.timon.ext.keva";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
