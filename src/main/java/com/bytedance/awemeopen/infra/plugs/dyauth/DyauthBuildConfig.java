/*
 * Compile-time build constants for the dyauth plug module: a release build with debugging off,
 * plus its application id and version values.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth;

public final class DyauthBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.awemeopen.infra.plugs.dyauth";
  public static final String BUILD_TYPE = "release";
  public static final long VERSION_CODE_LONG = 1010205L;
  public static final String VERSION_NAME = "1.1.2.5-alpha.0-BCY";
}
