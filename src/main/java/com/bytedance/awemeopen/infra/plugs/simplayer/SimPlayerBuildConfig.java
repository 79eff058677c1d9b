/*
 * Compile-time constants for the simplayer library package: a release build with debug off, plus
 * its version name and code.
 */
package com.bytedance.awemeopen.infra.plugs.simplayer;

public final class SimPlayerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.awemeopen.infra.plugs.simplayer";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
  public static final long VERSION_CODE = 1010205;
}
