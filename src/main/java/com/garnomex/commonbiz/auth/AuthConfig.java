/*
 * Holds fixed build constants: the package name, a debug switch set off, and the channel.
 */
package com.garnomex.commonbiz.auth;

public final class AuthConfig {

    public static final String packageName = "com.garnomex.commonbiz.auth";
    public static final boolean debugEnabled = false;
    public static final String channel = "release";
}
