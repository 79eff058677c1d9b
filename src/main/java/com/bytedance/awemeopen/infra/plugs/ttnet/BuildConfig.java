package com.bytedance.awemeopen.infra.plugs.ttnet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.bytedance.awemeopen.infra.plugs.ttnet";
  // Field from default config.
  public static final long VERSION_CODE = 1010205L;
  // Field from default config.
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
