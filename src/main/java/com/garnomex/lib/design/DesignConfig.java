/*
 * Fixed build constants for the design library: debug off, release channel.
 */
package com.garnomex.lib.design;

public final class DesignConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.garnomex.lib.design";
    public static final String CHANNEL = "release";
}
