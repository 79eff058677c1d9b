/* Stand-in for the vendor web view SDK's performance listener (not served by any registry), under its renamed name. */
package com.bytedance.lynx.webview.internal;

import java.util.Map;

public interface c {
    void a(String type, Map<String, Object> row, Map<String, Object> switches);
}
