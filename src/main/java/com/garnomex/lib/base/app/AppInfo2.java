/*
 * Fixed app identity constants, read by App's getAppId, getAppIdString and getAppName.
 */
package com.garnomex.lib.base.app;

public class AppInfo2 {

// App 的基础信息

  public static final String packageName = "essay-joke-android";

  public static final int appId = 1250;

  public static final String appName = "calvito";



}
