/*
 * Build-time constants for this module: its package name, debug switched off, a release build
 * type, and the version code and name.
 */
package com.bytedance.awemeopen.infra.plugs.lotties;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class LottiesBuildConfig {
  public static final String packageName = "com.bytedance.awemeopen.infra.plugs.lotties";

  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final long versionCode = 1010205L;

  public static final String versionName = "1.1.2.5-alpha.0-BCY";
}
