/*
 * Build-time constants for the settings module: package name, debug switched off, a release build
 * type, and the version code and name.
 */
package com.bytedance.awemeopen.infra.plugs.settings;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class SettingsBuildConfig {
  public static final String packageName = "com.bytedance.awemeopen.infra.plugs.settings";

  public static final boolean debug = false;

  public static final String buildType = "release";

  public static final long versionCode = 1010205L;

  public static final String versionName = "1.1.2.5-alpha.0-BCY";
}
