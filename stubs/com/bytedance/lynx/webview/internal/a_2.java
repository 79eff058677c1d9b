/* Stand-in for the vendor web view SDK's app-info getter (not served by any registry), under its renamed name:
   a() the full description, b() the minimum one. */
package com.bytedance.lynx.webview.internal;

public interface a_2 {
    AppInfo a();

    AppInfo b();
}
