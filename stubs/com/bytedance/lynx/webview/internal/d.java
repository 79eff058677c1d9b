/* Stand-in for the vendor web view SDK's error-log listener (not served by any registry), under its renamed name. */
package com.bytedance.lynx.webview.internal;

public interface d {
    void a(String errorMessage);
}
