/* Stand-in for the vendor web view SDK's status and report hub (not served by any registry), under the renamed
   name the host calls: with no SDK kernel loaded nothing is reported to the host's listeners, there is no crash data
   and the status is "system WebView". */
package com.bytedance.lynx.webview;

import android.content.Context;

import com.bytedance.lynx.webview.internal.c;
import com.bytedance.lynx.webview.internal.d;
import com.bytedance.lynx.webview.internal.f;
import com.bytedance.lynx.webview.internal.m;

import java.util.Collections;
import java.util.Map;

public class b_2 {
    /** The use status reported when the platform WebView is in use. */
    public static final int STATUS_SYSTEM_WEBVIEW = 0;

    public static void a(Context context, f listener) {
    }

    public static void a(Context context, c listener) {
    }

    public static void a(Context context, m listener) {
    }

    public static void a(Context context, d listener) {
    }

    public static int a() {
        return STATUS_SYSTEM_WEBVIEW;
    }

    /** Crash details of the SDK kernel; none without it. */
    public static Map<String, String> f() {
        return Collections.emptyMap();
    }

    /** Clears the crash details after they were read; there are none. */
    public static void b() {
    }
}
