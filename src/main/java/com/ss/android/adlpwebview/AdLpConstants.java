/*
 * Holds the SDK's log tag and version string as shared constants.
 */
package com.ss.android.adlpwebview;

/**
 * SDK相关的常量
 */
public class AdLpConstants {
    public static final String SDK_TAG = "AdLpSdk";
    public static final String SDK_VERSION = "1.0.10.37";

}
