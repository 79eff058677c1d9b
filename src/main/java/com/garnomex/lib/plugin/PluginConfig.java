/*
 * Build constants; as compile-time constants they are inlined into any code that reads them.
 */
package com.garnomex.lib.plugin;

public final class PluginConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.garnomex.lib.plugin";
  public static final String BUILD_TYPE = "release";
}
