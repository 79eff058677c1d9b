/*
 * Build-time constants for this module: package name, a debug flag set to false, release build
 * type, and version code and name.
 */
package com.bytedance.awemeopen.infra.plugs.npth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class NpthBuildConfig {
  public static final String packageName = "com.bytedance.awemeopen.infra.plugs.npth";

  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final long versionCode = 1010205L;

  public static final String versionName = "1.1.2.5-alpha.0-BCY";
}
