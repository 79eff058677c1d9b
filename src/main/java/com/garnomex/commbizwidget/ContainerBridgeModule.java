/*
 * Holds fixed build values for this module: application id, release build type, and debug off.
 */
package com.garnomex.commbizwidget;

public final class ContainerBridgeModule {
  public static final String APPLICATION_ID = "com.garnomex.commbizwidget";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
