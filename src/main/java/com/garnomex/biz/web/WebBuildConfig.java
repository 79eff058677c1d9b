/*
 * Fixed build values for the web module: debug is off and the channel is "release".
 */
package com.garnomex.biz.web;

public final class WebBuildConfig {
    public static final boolean isDebug = false;
    public static final String packageName = "com.garnomex.biz.web";
    public static final String channel = "release";
}
