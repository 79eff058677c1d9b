/*
 * Build constants for the ui package, inlined wherever they are referenced at compile time.
 */
package com.garnomex.lib.ui;

public final class UiConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.garnomex.lib.ui";
  public static final String BUILD_TYPE = "release";
}
