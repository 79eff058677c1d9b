// Stand-in for the vendor JS bridge SDK's string helper (not served by any registry).
package com.bytedance.sdk.bridge.js.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
