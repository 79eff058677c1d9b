/*
 * Constant build settings for this module: package name, build type, debug flag and version code.
 */
package com.bytedance.sdk.account.platform.douyin;

public final class DouyinConfig {
  public static final String packageName = "com.bytedance.sdk.account.platform.douyin";

  public static final String buildType = "release";
  public static final boolean debugMode = false;
  public static final int versionCode = 10762;
}
