package com.bytedance.common.d;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Stand-in for the vendor common library's web user-agent helper (renamed class, not served by any registry):
 * the platform's default web view user agent, or null without a context or when the platform can't give one.
 */
public class g {
    public static String a(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return null;
        }
    }
}
