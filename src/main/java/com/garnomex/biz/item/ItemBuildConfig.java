/*
 * Constant build values for the item library: release build, debugging off.
 */
package com.garnomex.biz.item;

public final class ItemBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garnomex.biz.item";
  public static final String BUILD_TYPE = "release";
}
