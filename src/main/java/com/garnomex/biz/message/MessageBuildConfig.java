/*
 * Compile-time constants marking the message library as a release build without debug output.
 */
package com.garnomex.biz.message;

public final class MessageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garnomex.biz.message";
  public static final String BUILD_TYPE = "release";
}
