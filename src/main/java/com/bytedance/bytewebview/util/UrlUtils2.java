/*
 * Tells http and https urls apart from other strings.
 */
package com.bytedance.bytewebview.util;

import android.text.TextUtils;

public class UrlUtils2 {
    // 判断是否是http(s) url
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // True for any non-empty string beginning with http, which already covers every https url.
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

}
