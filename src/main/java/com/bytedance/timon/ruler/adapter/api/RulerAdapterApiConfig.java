/*
 * Fixed build constants for this module: a package-name string, the debug flag set to false, and
 * the release build-type label.
 */
package com.bytedance.timon.ruler.adapter.api;

public final class RulerAdapterApiConfig {
  public static final String PACKAGE_NAME = "com.bytedance.timon.ruler.ruler.adapter.api";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
