/*
 * Holds fixed build constants: debugging off, a release build type, a version code and name, and a
 * package name that differs from this class's own package.
 */
package com.bytedance.awemeopen.awemesdk.lifecycle;

public final class AwemeSdkSeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bytedance.awemeopen.awemesdk.se";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE = 1010205L;
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
