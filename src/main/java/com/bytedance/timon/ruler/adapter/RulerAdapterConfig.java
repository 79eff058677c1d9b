/*
 * Fixed build constants for this module: a package-name string, debug turned off, and a release
 * build type.
 */
package com.bytedance.timon.ruler.adapter;

public final class RulerAdapterConfig {
  public static final String PACKAGE_NAME = "com.bytedance.timon.ruler.adapter";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
