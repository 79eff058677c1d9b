/*
 * Compile-time build constants: a release build type, this library's package name, and debug and
 * enabled both off.
 */
package com.garnomex.lib.base;

public final class AppConfig {
    public static final String buildType = "release";
    public static final String libraryPackage = "com.garnomex.lib.base";
    public static final boolean debug = false;
    public static final boolean enabled = false;
}
