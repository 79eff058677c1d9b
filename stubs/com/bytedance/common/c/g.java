package com.bytedance.common.c;

import android.webkit.WebSettings;

/**
 * Stand-in for the vendor common library's web settings helper (renamed class, not served by any registry): the
 * flag allows or forbids the page's file access.
 */
public class g {
    public static void a(WebSettings settings, boolean allowFileAccess) {
        if (settings != null) {
            settings.setAllowFileAccess(allowFileAccess);
        }
    }
}
