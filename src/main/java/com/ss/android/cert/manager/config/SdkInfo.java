/*
 * Version string kept as a compile-time constant, which Java inlines into every class that
 * references it.
 */
package com.ss.android.cert.manager.config;

public class SdkInfo {

    public static final String version = "4.2.2-rc.0";
}
