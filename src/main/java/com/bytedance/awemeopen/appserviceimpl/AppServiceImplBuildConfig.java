/*
 * Holds fixed build constants for this module: debugging off, a release build type, its package
 * name, and its version code and name.
 */
package com.bytedance.awemeopen.appserviceimpl;

public final class AppServiceImplBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bytedance.awemeopen.appserviceimpl";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 1010205L;
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
