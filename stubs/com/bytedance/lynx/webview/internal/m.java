/* Stand-in for the vendor web view SDK's logger (not served by any registry), under its renamed name:
   a() errors, b() info, c() debug lines. */
package com.bytedance.lynx.webview.internal;

public interface m {
    void a(String tag, String message);

    void c(String tag, String message);

    void b(String tag, String message);
}
