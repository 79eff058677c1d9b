/*
 * Compile-time constants marking the publish library as a release build without debug output.
 */
package com.garnomex.biz.publish;

public final class PublishBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garnomex.biz.publish";
  public static final String BUILD_TYPE = "release";
}
