/*
 * Build-time constants for the permission library: a release build with debug turned off.
 */
package com.garnomex.lib.permission;

public final class PermissionBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.garnomex.lib.permission";
  public static final String buildType = "release";
}
